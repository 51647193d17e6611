package com.dalmero.zireknet.model;

/** One story as the stories table holds it. */
public class StoriesModel {
    public int story_id;
    /**
     * 0 until DataManager.recentStories sets it to 1.
     */
    public int read_state;
    public String category_id;
    public String story_title;
    public String story;
    /** "1" when bookmarked, else "0". */
    public String is_bookmark;
    /** The story's own sound as a Uri string, or "" when it has none. */
    public String file;
}
