/*
 * Stores strings in one private SharedPreferences file through static helpers that reopen it from
 * the given context each time; writes are applied asynchronously, and clear wipes the login, push
 * token and site data together.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values: the login, the push token and what the site reports.
 */
public class Prefs {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("quavinor_prefs", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** Returns "" for a key never saved. */
    public static String read(String key, Context context) {
        return preferences(context).getString(key, "");
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }
}
