/*
 * Drives StoriesActivity with intents built from seeded rows the way SubStoriesActivity builds
 * them. The tests check the shown text, the look taken from preferences and MainActivity.isDark,
 * the bookmark toggle in both the database and the icons, the share chooser, and sound playback.
 * Playback uses ShadowMediaPlayer, which only loads data sources registered with addMediaInfo. An
 * unregistered source fails to load, and one test uses exactly that as its unplayable file. Other
 * tests check the choice between a story's own file and the bundled raw sound, and that the player
 * and its timers end with the screen.
 */
package com.dalmero.zireknet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmero.zireknet.DataManager;
import com.dalmero.zireknet.model.StoriesModel;
import com.dalmero.zireknet.utils.MyPref;
import com.video.kurdi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoriesActivityTest {
    /**
     * The resource-id form and the resource-name form are different DataSource keys, so the tests
     * can tell which source was set.
     */
    private static final String BUNDLED_SOUND = "android.resource://com.video.kurdi/" + R.raw.test;
    private static final String STORY_FILE = "android.resource://com.video.kurdi/raw/test";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so the back test can destroy the activity afterwards.
     */
    private ActivityController<StoriesActivity> controller;

    @After
    public void resetLook() {
        // isDark is static and would otherwise carry into the next test.
        MainActivity.isDark = false;
    }

    /** Opens the seeded story at index as SubStoriesActivity does, with isRecent when asked. */
    private StoriesActivity open(int index, boolean isRecent) {
        // Index 0 to 2 is story id 1 to 3. Story 1 has STORY_FILE as its file and the others have
        // "".
        StoriesModel model = new DataManager(context).getStoriesData("1").get(index);
        Intent intent = new Intent(context, StoriesActivity.class)
                .putExtra("story", model.story).putExtra("story_title", model.story_title)
                .putExtra("story_id", model.story_id).putExtra("read_state", model.read_state)
                .putExtra("is_bookmark", model.is_bookmark).putExtra("file", model.file);
        // isRecent is only added when true, so otherwise the activity finds the extra absent.
        if (isRecent) {
            intent.putExtra("isRecent", true);
        }
        controller = Robolectric.buildActivity(StoriesActivity.class, intent).setup();
        return controller.get();
    }

    private static int icon(ImageView view) {
        // getCreatedFromResId names the drawable resource the icon was loaded from, which tells
        // the outline and fill icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readShowsTheStoryAndRecordsIt() {
        StoriesActivity activity = open(1, false);

        // The title, a newline, a space and another newline come before the body in the story
        // text. The header title at the next check is then a single space.
        assertEquals("The Old Walnut Tree\n \nEvery autumn the old walnut tree gave the village more nuts than it"
                + " could carry. Nobody remembered who had planted it.", activity.tvStories.getText().toString());
        // With no text_size preference the size is 17sp. getTextSize returns pixels, so the
        // expected value is multiplied by scaledDensity.
        assertEquals(17f * context.getResources().getDisplayMetrics().scaledDensity, activity.tvStories.getTextSize(), 0.01f);
        assertEquals(" ", activity.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.rLayoutTop.getVisibility());
        assertEquals(View.GONE, activity.rLayoutTopRight.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.rLayout.getBackground()).getColor());
        assertEquals(R.drawable.ic_bookmark_outline, icon(activity.btnBookMark));
        // Opening a story stores it in MyPref as the last one opened, with its empty file.
        MyPref myPref = MyPref.getPreferences(context);
        assertEquals("2", myPref.getStoryId());
        assertEquals("The Old Walnut Tree", myPref.getStoryTitle());
        assertEquals("0", myPref.getIsBookmark());
        assertEquals("", myPref.getFile());
        // Opening alone writes read_state 1 for story 2 to the database.
        assertEquals(1, new DataManager(context).getStoriesData("1").get(1).read_state);
    }

    @Test
    public void settingsAndExtrasChangeTheLook() {
        // commit writes synchronously, so the preferences are in place before the activity reads
        // them. The text_size "22" gives 22sp, and isRight switches to the right-hand header.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("text_size", "22").putBoolean("isRight", true).commit();
        MainActivity.isDark = true;

        // isRecent swaps the header title for "Recently read".
        StoriesActivity activity = open(0, true);

        assertEquals(22f * context.getResources().getDisplayMetrics().scaledDensity, activity.tvStories.getTextSize(), 0.01f);
        assertEquals("Recently read", activity.tvTitleRight.getText().toString());
        assertEquals(View.VISIBLE, activity.rLayoutTopRight.getVisibility());
        assertEquals(View.GONE, activity.rLayoutTop.getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.rLayout.getBackground()).getColor());
        assertEquals(Color.WHITE, activity.tvStories.getCurrentTextColor());
    }

    @Test
    public void bookmarkTogglesTheDatabaseAndIcons() {
        StoriesActivity activity = open(2, false);

        // Calls the onClick handler directly with its view, as a tap would.
        activity.btnBookMark(activity.btnBookMark);

        assertEquals("1", new DataManager(context).getStoriesData("1").get(2).is_bookmark);
        assertEquals(R.drawable.ic_bookmark_fill, icon(activity.btnBookMark));
        assertEquals(R.drawable.ic_bookmark_fill, icon(activity.btnBookMarkRight));
        assertEquals("Stories Bookmark.", ShadowToast.getTextOfLatestToast());
        // A new screen for story 3 reads is_bookmark "1" from the database and starts with filled
        // icons.
        StoriesActivity reopened = open(2, false);
        assertEquals(R.drawable.ic_bookmark_fill, icon(reopened.btnBookMark));
        assertEquals(R.drawable.ic_bookmark_fill, icon(reopened.btnBookMarkRight));

        // The second press on the first screen reverses the toggle, setting the database to "0"
        // and the icon back to the outline.
        activity.btnBookMark(activity.btnBookMark);

        assertEquals("0", new DataManager(context).getStoriesData("1").get(2).is_bookmark);
        assertEquals(R.drawable.ic_bookmark_outline, icon(activity.btnBookMark));
    }

    @Test
    public void shareOffersTheStoryWithTheStoreLink() {
        StoriesActivity activity = open(1, false);

        activity.btnShare(activity.btnShare);

        // The chooser wraps the SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("StoryShare", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the story body, a newline, then the app's store page address.
        assertEquals(activity.story + "\nhttps://play.google.com/store/apps/details?id=com.video.kurdi",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playWithoutFilePlaysTheBundledSoundAndSeeksInSeconds() {
        // The media info is a 125400 ms duration with no preparation delay. Integer seconds give
        // 125400 / 1000 = 125, which the checks below expect as the seek bar maximum and the
        // tv_due text.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BUNDLED_SOUND), new ShadowMediaPlayer.MediaInfo(125400, 0));
        StoriesActivity activity = open(1, false);
        assertEquals(View.VISIBLE, activity.btnPlay.getVisibility());

        // Snapshots the main looper's pending messages after the first play. The later comparison
        // shows that playing again leaves the same number queued.
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        activity.ivPlay.performClick();
        // Runs the tasks that the play click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        int queued = queue.internalGetSize();

        assertTrue(activity.mPlayer.isPlaying());
        // Story 2 has an empty file, so the bundled sound plays. That path shows this toast and
        // hides the progress bar.
        assertEquals("الصوت لا يعمل بدون الشبكة", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.playBar.getVisibility());
        assertEquals(View.GONE, activity.ivPlay.getVisibility());
        assertEquals(View.VISIBLE, activity.ivStop.getVisibility());
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        assertEquals(125, seekBar.getMax());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_pass)).getText().toString());
        assertEquals("125", ((TextView) activity.findViewById(R.id.tv_due)).getText().toString());

        // A user move to 42 should seek to 42 × 1000 = 42000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 42, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42000, activity.mPlayer.getCurrentPosition());

        // Stopping pauses the sound and brings back the play button.
        activity.ivStop.performClick();
        assertFalse(activity.mPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.ivPlay.getVisibility());

        // Playing again after stop must not leave an extra pending message on the main looper.
        activity.ivPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(queued, queue.internalGetSize());
    }

    @Test
    public void playUsesTheStoryFileOnlyWithANetwork() {
        // Both sources are registered so that either one can load. The different durations keep
        // them apart.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STORY_FILE), new ShadowMediaPlayer.MediaInfo(9000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BUNDLED_SOUND), new ShadowMediaPlayer.MediaInfo(3000, 0));
        StoriesActivity activity = open(0, false);

        // With Robolectric's default connected network, story 1's own file is used and the
        // progress bar is visible.
        activity.ivPlay.performClick();
        assertEquals(DataSource.toDataSource(STORY_FILE), shadowOf(activity.mPlayer).getDataSource());
        assertEquals(View.VISIBLE, activity.playBar.getVisibility());
        MediaPlayer first = activity.mPlayer;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both mobile and Wi-Fi as disconnected, so the next play falls back to the bundled
        // sound.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        activity.ivPlay.performClick();
        assertEquals(DataSource.toDataSource(BUNDLED_SOUND), shadowOf(activity.mPlayer).getDataSource());
        assertTrue(activity.mPlayer.isPlaying());
        assertEquals(View.INVISIBLE, activity.playBar.getVisibility());
        // END means release() was called on the player from the first play before the new one
        // replaced it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void playSurvivesAnUnplayableFileAndAMissingRadio() {
        // STORY_FILE is not registered, so story 1's file fails to load. The test expects no
        // player and the play button still shown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BUNDLED_SOUND), new ShadowMediaPlayer.MediaInfo(3000, 0));
        StoriesActivity activity = open(0, false);

        activity.ivPlay.performClick();
        assertNull(activity.mPlayer);
        assertEquals(View.VISIBLE, activity.ivPlay.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network info at all, play must still start rather than fail on the
        // missing entry.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        activity.ivPlay.performClick();
        assertTrue(activity.mPlayer.isPlaying());
    }

    @Test
    public void backClosesTheScreenAndStopsTheSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BUNDLED_SOUND), new ShadowMediaPlayer.MediaInfo(3000, 0));
        StoriesActivity activity = open(1, false);
        activity.ivPlay.performClick();

        // Back finishes the screen and stops the player but does not release it yet.
        activity.onBack(activity.ivBack);

        assertTrue(activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mPlayer).getState());

        // Destroying then releases the player, shown by END. A zero next-task time means nothing
        // is left scheduled on the main looper after the screen is gone.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mPlayer).getState());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
