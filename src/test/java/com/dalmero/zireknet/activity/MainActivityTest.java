/*
 * Checks the launch path end to end. The manifest's launcher resolves to MainActivity, which
 * starts SubStoriesActivity with category id 1 plus the image and name extras and then finishes.
 * That same intent, opened as an activity, should list the three seeded stories.
 */
package com.dalmero.zireknet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.video.kurdi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheSeededCategoryList() {
        // getLaunchIntentForPackage reads the launcher entry from the manifest. It returns null
        // when there is none, which would make the next line throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.video.kurdi");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubStoriesActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("id", 0));
        assertEquals(R.drawable.ic_category, list.getIntExtra("img", 0));
        assertEquals(activity.getString(R.string.category_name), list.getStringExtra("name"));
        assertTrue(activity.isFinishing());
        // Reuses the captured intent so the list screen gets exactly the extras MainActivity sent.
        SubStoriesActivity stories = Robolectric.buildActivity(SubStoriesActivity.class, list).setup().get();
        assertEquals(3, stories.rvStories.getAdapter().getItemCount());
    }
}
