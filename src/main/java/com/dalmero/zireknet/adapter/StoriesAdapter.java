/*
 * Shows each story's title in a RecyclerView row and passes the tapped row's StoriesModel to the
 * caller's OnClick. The list is the caller's own instance, read on each getItemCount and bind.
 * Every bind sets the title and a fresh click listener for that position's model.
 */
package com.dalmero.zireknet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmero.zireknet.model.StoriesModel;
import com.video.kurdi.R;

import java.util.ArrayList;

/** One row a story, showing its title; tapping a row hands its story to OnClick. */
public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference, so changes the caller makes to the list appear only after a notify call
     * on the adapter.
     */
    private final ArrayList<StoriesModel> storiesModels;
    private final OnClick onClick;

    public interface OnClick {
        void OnClickListener(StoriesModel storiesModel);
    }

    public StoriesAdapter(Context context, ArrayList<StoriesModel> storiesModels, OnClick onClick) {
        this.context = context;
        this.storiesModels = storiesModels;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stories, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StoriesModel storiesModel = storiesModels.get(position);
        holder.tvStoryTitle.setText(storiesModel.story_title);
        // The listener is set again on every bind because holders are recycled. Each lambda
        // captures the model bound this time, so a reused row reports its current story.
        holder.itemView.setOnClickListener(view -> onClick.OnClickListener(storiesModel));
    }

    @Override
    public int getItemCount() {
        return storiesModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvStoryTitle;

        ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, not on every bind.
            tvStoryTitle = itemView.findViewById(R.id.tvStoryTitle);
        }
    }
}
