/*
 * Lists the stories of one category and opens the chosen one in StoriesActivity. onCreate reads
 * the category id, header image and name from the intent, loads a banner ad, styles the header
 * from MainActivity's theme and dark flag and the "isRight" preference, and then fills a
 * RecyclerView with DataManager.getStoriesData for that id. A row click copies the story's fields
 * into intent extras under the keys StoriesActivity reads back. An interstitial is requested on
 * each resume and shown after leaving, if it has loaded by then.
 */
package com.dalmero.zireknet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dalmero.zireknet.DataManager;
import com.dalmero.zireknet.adapter.StoriesAdapter;
import com.dalmero.zireknet.model.StoriesModel;
import com.dalmero.zireknet.utils.SPmanager;
import com.video.kurdi.R;

import java.util.ArrayList;

public class SubStoriesActivity extends AppCompatActivity {
    RecyclerView rvStories;
    /**
     * Category id, drawable resource id for the header image, and display name, all taken from
     * intent extras.
     */
    int id, img;
    String name;
    ArrayList<StoriesModel> storiesModels = new ArrayList<>();
    StoriesAdapter storiesAdapter;
    DataManager dataManager;
    TextView tvNoData, tvName;
    RelativeLayout rLayout;
    ImageView ivBack;
    ImageView ivImage;
    RelativeLayout rLayoutTop;
    private AdView mAdView;
    private InterstitialAd interstitialAd;
    ImageView ivBackRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_stories);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(MainActivity.theme));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(MainActivity.theme));
        }


        // With no extras bundle, id and img stay 0 and name stays null. A missing key gives
        // getInt's default of 0 or getString's null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getInt("id");
        }

        if (extras != null) {
            img = extras.getInt("img");
        }

        if (extras != null) {
            name = extras.getString("name");
        }


        // The completion callback is empty, and the banner request below is sent without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);


        tvNoData = findViewById(R.id.tvNoData);
        ivImage = findViewById(R.id.ivImage);
        tvName = findViewById(R.id.tvName);
        rLayout = findViewById(R.id.rLayout);
        ivBack = findViewById(R.id.ivBack);
        ivBackRight = findViewById(R.id.ivBackRight);
        rLayoutTop = findViewById(R.id.rLayoutTop);
        rLayoutTop.setBackgroundColor(Color.parseColor(MainActivity.theme));

        // Here the "isRight" preference only chooses which back icon is visible. The header layout
        // itself is shared.
        if (SPmanager.getPreferenceBoolean(getApplicationContext(), "isRight")) {
            ivBack.setVisibility(View.GONE);
            ivBackRight.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            ivBackRight.setVisibility(View.GONE);
        }

        // Dark mode makes the page black with white empty-state text, while header text and icons
        // contrast with the theme-coloured header.
        if (MainActivity.isDark) {
            rLayout.setBackgroundColor(getResources().getColor(R.color.black));
            tvName.setTextColor(getResources().getColor(R.color.black));
            tvNoData.setTextColor(getResources().getColor(R.color.white));
            ivBack.setColorFilter(getResources().getColor(R.color.black));
            ivBackRight.setColorFilter(getResources().getColor(R.color.black));
        } else {
            rLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tvName.setTextColor(getResources().getColor(R.color.white));
            tvNoData.setTextColor(getResources().getColor(R.color.black));
            ivBack.setColorFilter(getResources().getColor(R.color.white));
            ivBackRight.setColorFilter(getResources().getColor(R.color.white));
        }

        tvName.setText(name);
        ivImage.setImageResource(img);


        dataManager = new DataManager(this);
        // The category id is passed as a string.
        storiesModels = dataManager.getStoriesData(String.valueOf(id));
        rvStories = findViewById(R.id.rvStories);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rvStories.setHasFixedSize(true);
        rvStories.setLayoutManager(new LinearLayoutManager(this));
        // Each click puts the model's fields under the keys StoriesActivity.onCreate checks.
        // story_id and read_state are read there with getInt and is_bookmark with getString, so
        // they must be put with those types or the defaults are used.
        storiesAdapter = new StoriesAdapter(getApplicationContext(), storiesModels, new StoriesAdapter.OnClick() {
            @Override
            public void OnClickListener(StoriesModel storiesModel) {
                Log.e("----", storiesModel.category_id + "  ");
                Intent intent = new Intent(SubStoriesActivity.this.getApplicationContext(), StoriesActivity.class);
                intent.putExtra("story", storiesModel.story);
                intent.putExtra("story_title", storiesModel.story_title);
                intent.putExtra("story_id", storiesModel.story_id);
                intent.putExtra("read_state", storiesModel.read_state);
                intent.putExtra("is_bookmark", storiesModel.is_bookmark);
                intent.putExtra("file", storiesModel.file);
                startActivity(intent);
            }
        });
        rvStories.setAdapter(storiesAdapter);
        // The empty-state message reflects only the list loaded in onCreate and is not checked
        // again on resume.
        if (storiesModels.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        interstitialAd();
    }


    /**
     * Builds and loads a fresh interstitial on each resume. Closing it calls onBackPressed, and
     * load results are ignored.
     */
    private void interstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                SubStoriesActivity.this.onBackPressed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen is finished before the ad is shown, and the ad appears only if its load has
        // completed.
        super.onBackPressed();


        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            // A failure is only logged: the screen is already closing.
            Log.e("TAG", "onAdLoaded: " + e.getMessage());
        }

    }

    /**
     * Click handler for either back icon. It goes through onBackPressed so the ad check runs.
     */
    public void onBack(View view) {
        onBackPressed();
    }

}
