/*
 * Stores a few string settings, such as a story id, title, text, bookmark and read flags, and a
 * voice speed, in one private SharedPreferences file. Callers get the shared instance through
 * getPreferences. Each setter writes one key through a single static editor and commits it with
 * apply, which queues the write asynchronously. Getters read straight from the static preferences
 * object and return an empty string for a missing key, or "1.0" for the voice speed.
 */
package com.dalmero.zireknet.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPref {

    public static final String SHARED_PREFERENCES_NAME = "MyPreferences";
    /**
     * Cached instance from getPreferences, built on the first call and reused afterwards.
     */
    private static MyPref myPreferences;
    /**
     * These two are static, so every instance shares them; constructing another MyPref reopens the
     * same named file and replaces both.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static final String IS_BOOKMARK = "is_bookmark";
    public static final String READ_STATE = "read_state";
    public static final String STORY_ID = "story_id";
    public static final String STORY = "story";
    public static final String STORY_TITLE = "story_title";
    public static final String FILE = "file";
    public static final String VOICE_SPEED = "voice_speed";

    public String getFile(){
        return sharedPreferences.getString(FILE, "");
    }

    public void setFile(String file){
        editor.putString(FILE, file);
        editor.apply();
    }

    public MyPref(Context context){
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
    }

    public static MyPref getPreferences(Context context){
        if(myPreferences == null){
            myPreferences = new MyPref(context);
        }
        return myPreferences;
    }

    public void setIsBookmark(String isBookmark){
        editor.putString(IS_BOOKMARK, isBookmark);
        editor.apply();
    }
    public String getIsBookmark(){
        return sharedPreferences.getString(IS_BOOKMARK, "");
    }

    public void setReadState(String readState){
        editor.putString(READ_STATE, readState);
        editor.apply();
    }
    public String getReadState(){
        return sharedPreferences.getString(READ_STATE, "");
    }

    public void setStoryId(String id){
        editor.putString(STORY_ID, id);
        editor.apply();
    }
    public String getStoryId(){
        return sharedPreferences.getString(STORY_ID, "");
    }

    public void setStory(String story){
        editor.putString(STORY, story);
        editor.apply();
    }

    public String getStory(){
        return sharedPreferences.getString(STORY, "");
    }

    public void setStoryTitle(String title){
        editor.putString(STORY_TITLE, title);
        editor.apply();
    }
    public String getStoryTitle(){
        return sharedPreferences.getString(STORY_TITLE, "");
    }

    public void setVoiceSpeed(String speed){
        editor.putString(VOICE_SPEED, speed);
        editor.apply();
    }

    public String getVoiceSpeed(){
        // The default is "1.0" rather than empty so TTS can parse it as a float speech rate; after
        // clear this key falls back to it.
        return sharedPreferences.getString(VOICE_SPEED, "1.0");
    }

    /**
     * Erases every key in the file.
     */
    public void clear(){
        editor.clear();
        editor.apply();
    }
}
