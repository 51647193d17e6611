/*
 * Launches SubStoriesActivity with category, image and name extras like MainActivity's. The tests
 * check that the header follows the extras and MainActivity.theme, and that category 1 lists its
 * three seeded stories in id order. An unknown category should show the no-data text. A row tap
 * should forward every field of its story to StoriesActivity, and the isRight preference should
 * swap which back arrow shows.
 */
package com.dalmero.zireknet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.kurdi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubStoriesActivityTest {

    private SubStoriesActivity launch(int categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubStoriesActivity.class)
                .putExtra("id", categoryId).putExtra("img", R.drawable.ic_category).putExtra("name", "Short Stories");
        // setup() takes the activity through create, start, resume and visible, so a layout pass
        // attaches the rows that getChildAt and the height check read.
        return Robolectric.buildActivity(SubStoriesActivity.class, intent).setup().get();
    }

    private static String rowTitle(SubStoriesActivity activity, int row) {
        // getChildAt counts attached views. It matches adapter positions here only because all
        // three rows fit and the list is unscrolled.
        return ((TextView) activity.rvStories.getChildAt(row).findViewById(R.id.tvStoryTitle)).getText().toString();
    }

    @Test
    public void listShowsTheCategoryStoriesUnderItsHeader() {
        SubStoriesActivity activity = launch(1);

        assertEquals("Short Stories", activity.tvName.getText().toString());
        assertEquals(R.drawable.ic_category, shadowOf(activity.ivImage.getDrawable()).getCreatedFromResId());
        // The header colour is MainActivity.theme parsed with Color.parseColor.
        assertEquals(Color.parseColor(MainActivity.theme), ((ColorDrawable) activity.rLayoutTop.getBackground()).getColor());
        // Three attached rows, one for each seeded story in category 1.
        assertEquals(3, activity.rvStories.getChildCount());
        assertTrue(activity.rvStories.getHeight() > 0);
        assertEquals("The Shepherd and the Snow", rowTitle(activity, 0));
        assertEquals("The Baker's Bell", rowTitle(activity, 2));
        // The no-data text stays hidden while the list has rows.
        assertEquals(View.GONE, activity.tvNoData.getVisibility());
        assertEquals(View.VISIBLE, activity.ivBack.getVisibility());

        activity.onBack(activity.ivBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCategoryShowsNoData() {
        // No seeded story is in category 7, so getStoriesData returns an empty list and the
        // no-data text shows.
        SubStoriesActivity activity = launch(7);

        assertEquals(0, activity.rvStories.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.tvNoData.getVisibility());
    }

    @Test
    public void tappingARowOpensItsStory() {
        SubStoriesActivity activity = launch(1);

        // Returns null if the row has not been laid out, which setup() has already done.
        RecyclerView.ViewHolder row = activity.rvStories.findViewHolderForAdapterPosition(0);
        row.itemView.performClick();

        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoriesActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("The Shepherd and the Snow", story.getStringExtra("story_title"));
        assertTrue(story.getStringExtra("story").startsWith("A shepherd led his flock"));
        assertEquals(1, story.getIntExtra("story_id", 0));
        // The default of -1 makes the 0 prove the extra was actually sent.
        assertEquals(0, story.getIntExtra("read_state", -1));
        assertEquals("0", story.getStringExtra("is_bookmark"));
        // The file string is passed on unchanged from the database row.
        assertEquals("android.resource://com.video.kurdi/raw/test", story.getStringExtra("file"));
    }

    @Test
    public void isRightShowsTheRightBackArrow() {
        // Committed before launch so the activity reads isRight as true at creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isRight", true).commit();

        SubStoriesActivity activity = launch(1);

        assertEquals(View.VISIBLE, activity.ivBackRight.getVisibility());
        assertEquals(View.GONE, activity.ivBack.getVisibility());
    }
}
