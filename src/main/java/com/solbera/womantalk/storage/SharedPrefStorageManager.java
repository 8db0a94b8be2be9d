package com.solbera.womantalk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's private "WomanTalk" preferences file.
 */
public class SharedPrefStorageManager {

    private static final String SHARED = "WomanTalk";
    private SharedPreferences sharedPref;

    public SharedPrefStorageManager(Context context) {
        sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a flag such as "UserVerified" starts false until it is
     * written.
     */
    public boolean getBoolean(String key) {
        return sharedPref.getBoolean(key, false);
    }

    public void WriteBoolean(String key, boolean value) {
        // apply() writes in the background; reads through this same file see the new value at
        // once.
        sharedPref.edit().putBoolean(key, value).apply();
    }

    /**
     * Empties the whole file, the session values stored by Util and LinkedinSession included.
     */
    public void removeAll() {
        // Signs the user out as well, because the token and user id live in this same file.
        sharedPref.edit().clear().apply();
    }
}
