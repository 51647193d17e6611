/*
 * Keeps the app's SQLite database of stories and of saved story ids. SQLiteOpenHelper runs
 * onCreate the first time the file is opened: it builds both tables and inserts three stories, all
 * in category "1". getStoriesData turns one category's rows into StoriesModel objects. The read
 * and bookmark methods write a single column through setStory. The bookmark flag in stories and
 * the row in saved_stories are kept separately: bookMarkStories sets only the flag and fileAdd
 * only inserts the row, so callers pair them, while unBookMarkStories clears both.
 */
package com.dalmero.zireknet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalmero.zireknet.model.StoriesModel;

import java.util.ArrayList;

/**
 * The app's own story database: the stories with their read and bookmark state, and the saved
 * (bookmarked) stories. It is seeded on creation with the stories of category 1.
 */
public class DataManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "stories.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the one stored in the
     * file, so the seed rows in onCreate are written once for each database file.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String STORIES = "stories";
    private static final String SAVED_STORIES = "saved_stories";

    public DataManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // category_id is TEXT, so lookups pass the category as a string such as "1". read_state is
        // an INTEGER but is_bookmark holds the text '0' or '1'. file defaults to '' so a story
        // without sound reads back as an empty string, not null.
        db.execSQL("CREATE TABLE " + STORIES + " (story_id INTEGER PRIMARY KEY, category_id TEXT,"
                + " story_title TEXT, story TEXT, read_state INTEGER NOT NULL DEFAULT 0,"
                + " is_bookmark TEXT NOT NULL DEFAULT '0', file TEXT NOT NULL DEFAULT '')");
        // Only the id is kept. Its primary key is what lets fileAdd's CONFLICT_IGNORE keep at most
        // one row per story.
        db.execSQL("CREATE TABLE " + SAVED_STORIES + " (story_id INTEGER PRIMARY KEY)");
        // The seed goes through the db argument because the helper is still opening the database
        // at this point. Of the three stories, only story 1 gets a sound file.
        addStory(db, 1, "The Shepherd and the Snow",
                "A shepherd led his flock home through the first snow. He counted them at the gate, and not one was missing.",
                "android.resource://com.video.kurdi/raw/test");
        addStory(db, 2, "The Old Walnut Tree",
                "Every autumn the old walnut tree gave the village more nuts than it could carry. Nobody remembered who had planted it.", "");
        addStory(db, 3, "The Baker's Bell",
                "The baker rang a bell when the bread was ready. One morning the bell was silent, and the whole street came to see why.", "");
    }

    /**
     * Leaves read_state and is_bookmark to their column defaults, 0 and '0'. SQLiteDatabase.insert
     * returns -1 rather than throwing when the key already exists, so a duplicate id is skipped
     * without an error.
     */
    private static void addStory(SQLiteDatabase db, int storyId, String title, String story, String file) {
        ContentValues values = new ContentValues();
        values.put("story_id", storyId);
        values.put("category_id", "1");
        values.put("story_title", title);
        values.put("story", story);
        values.put("file", file);
        db.insert(STORIES, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /** The category's stories in story_id order; empty when it has none. */
    public ArrayList<StoriesModel> getStoriesData(String categoryId) {
        ArrayList<StoriesModel> stories = new ArrayList<>();
        // The first call may create the database and run onCreate. Ordering by story_id returns
        // the seed as ids 1, 2, 3 at indexes 0 to 2. The try block closes the cursor, but the
        // database itself stays open with the helper.
        try (Cursor cursor = getReadableDatabase().query(STORIES, null, "category_id = ?",
                new String[]{categoryId}, null, null, "story_id")) {
            while (cursor.moveToNext()) {
                StoriesModel model = new StoriesModel();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is renamed in
                // the schema but not here.
                model.story_id = cursor.getInt(cursor.getColumnIndexOrThrow("story_id"));
                model.read_state = cursor.getInt(cursor.getColumnIndexOrThrow("read_state"));
                model.category_id = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));
                model.story_title = cursor.getString(cursor.getColumnIndexOrThrow("story_title"));
                model.story = cursor.getString(cursor.getColumnIndexOrThrow("story"));
                model.is_bookmark = cursor.getString(cursor.getColumnIndexOrThrow("is_bookmark"));
                model.file = cursor.getString(cursor.getColumnIndexOrThrow("file"));
                stories.add(model);
            }
        }
        return stories;
    }

    /** Records the story as read. */
    public void recentStories(String storyId) {
        // The string "1" goes into an INTEGER column, and SQLite's type affinity stores it as the
        // number 1, which is why getInt reads 1.
        setStory(storyId, "read_state", "1");
    }

    public void bookMarkStories(String storyId) {
        // Sets only the flag. The saved_stories row comes from a separate fileAdd call.
        setStory(storyId, "is_bookmark", "1");
    }

    /** Clears the bookmark and takes the story out of the saved stories. */
    public void unBookMarkStories(String storyId) {
        setStory(storyId, "is_bookmark", "0");
        // If the id matches nothing, both the update and the delete affect zero rows and raise no
        // error.
        getWritableDatabase().delete(SAVED_STORIES, "story_id = ?", new String[]{storyId});
    }

    /** Adds the story to the saved stories, once however often it is called. */
    public void fileAdd(String storyId) {
        ContentValues values = new ContentValues();
        values.put("story_id", storyId);
        // The text id is stored as the integer key, so "3" twice collides. The second insert
        // returns -1 instead of throwing.
        getWritableDatabase().insertWithOnConflict(SAVED_STORIES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes one column of the story with that id. The value is passed as text and the column's
     * affinity decides the stored type.
     */
    private void setStory(String storyId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update(STORIES, values, "story_id = ?", new String[]{storyId});
    }
}
