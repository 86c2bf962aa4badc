package com.velnotro.status_downloder.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The chosen messenger type; nothing stored reads as "whatsapp".
     */
    public String getStringType(String key) {
        return preferences.getString(key, "whatsapp");
    }
}
