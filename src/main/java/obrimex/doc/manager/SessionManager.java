/*
 * Reads boolean settings from the app's default SharedPreferences, the same store that code
 * writing through PreferenceManager uses. A key that was never stored yields the caller's default
 * value.
 */
package obrimex.doc.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's settings from its default SharedPreferences.
 */
public class SessionManager {

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBooleanPreferences(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
