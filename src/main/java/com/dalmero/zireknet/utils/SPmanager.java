package com.dalmero.zireknet.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads the app's settings from its default SharedPreferences. */
public class SPmanager {

    /** The stored string, or null when the key is unset. */
    public static String getPreference(Context context, String key) {
        // A key stored as another type makes getString throw ClassCastException instead of
        // returning null. text_size is stored as a string for this reason.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /** The stored flag, or false when the key is unset. */
    public static boolean getPreferenceBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
