package com.valnolio.hindi.translate.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: the ad counters and the translation service's address.
 */
public class PreferenceStore {

    public static final String NAME = "translator";
    public static final String ENCRYPTED_URL = "encrypted_url";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getHeartCount() {
        return preferences.getInt("heart_count", 0);
    }

    public void setHeartCount(int count) {
        preferences.edit().putInt("heart_count", count).apply();
    }

    public int getHistoryCount() {
        return preferences.getInt("history_count", 0);
    }

    public void setHistoryCount(int count) {
        preferences.edit().putInt("history_count", count).apply();
    }

    public int getFavouriteCount() {
        return preferences.getInt("favourite_count", 0);
    }

    public void setFavouriteCount(int count) {
        preferences.edit().putInt("favourite_count", count).apply();
    }

    /**
     * The translation service's address, as the code stores it. It has no default value: the
     * start and the tests store the translation stand-in's address here.
     */
    public String getEncryptedUrl() {
        return preferences.getString(ENCRYPTED_URL, null);
    }
}
