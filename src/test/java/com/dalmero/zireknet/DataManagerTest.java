/*
 * Runs DataManager under Robolectric. Each test starts from the three seeded category "1" stories,
 * and indexes 0, 1, 2 are story ids 1, 2, 3 because of the story_id ordering. The tests check that
 * read and bookmark writes touch only the story they name, and that saved_stories stays at one row
 * per story.
 */
package com.dalmero.zireknet;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.dalmero.zireknet.model.StoriesModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final DataManager dataManager = new DataManager(RuntimeEnvironment.getApplication());

    /**
     * Queries again on each call, so every assert sees the current database state.
     */
    private StoriesModel story(int index) {
        return dataManager.getStoriesData("1").get(index);
    }

    private long savedStories() {
        return DatabaseUtils.queryNumEntries(dataManager.getReadableDatabase(), "saved_stories");
    }

    @Test
    public void recentStoriesMarksOnlyThatStoryRead() {
        dataManager.recentStories("2");

        assertEquals(0, story(0).read_state);
        assertEquals(1, story(1).read_state);
    }

    @Test
    public void bookmarkAndUnbookmarkKeepTheSavedStories() {
        dataManager.bookMarkStories("3");
        dataManager.fileAdd("3");
        // The repeated fileAdd should leave a count of 1, because CONFLICT_IGNORE drops the
        // duplicate.
        dataManager.fileAdd("3");

        assertEquals("1", story(2).is_bookmark);
        // Story 1 keeps its default '0', so the update matched only id 3.
        assertEquals("0", story(0).is_bookmark);
        assertEquals(1, savedStories());

        dataManager.unBookMarkStories("3");

        assertEquals("0", story(2).is_bookmark);
        assertEquals(0, savedStories());
    }
}
