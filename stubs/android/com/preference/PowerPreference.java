/*
 * Stand-in for the PowerPreference library (not served here): the default preference file,
 * backed by SharedPreferences. Like the library, it cannot be used before init(Context).
 */
package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerPreference {

    private static Context context;

    public static void init(Context context) {
        PowerPreference.context = context.getApplicationContext();
    }

    public static Preference getDefaultFile() {
        if (context == null)
            throw new IllegalStateException("PowerPreference.init(context) was not called");
        return new Preference(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public static class Preference {
        private final SharedPreferences preferences;

        Preference(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void setString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }
    }
}
