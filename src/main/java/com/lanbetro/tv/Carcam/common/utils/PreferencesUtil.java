/*
 * Wraps one private SharedPreferences file opened in the constructor. Each setter writes with
 * commit, which is synchronous and runs on the calling thread, and ignores its result.
 * getPreferences exposes the underlying object for anything these methods do not cover.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbetro.tv.Carcam.common.constants.Constant;

/**
 * The app's own settings, kept in one preferences file ({@link Constant.Common#PREFERENCES}).
 */
public class PreferencesUtil {
    private final SharedPreferences preferences;

    public PreferencesUtil(Context context) {
        // MODE_PRIVATE limits the file to this app's user ID.
        preferences = context.getSharedPreferences(Constant.Common.PREFERENCES, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /** A null value removes the key. */
    public void setString(String key, String value) {
        // Removing the key means a later getString returns its defValue, so clearing a value and
        // never setting it look the same to readers.
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * There is no setInt here. Reading a key that was stored with another type throws
     * ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }
}
