/*
 * Stores one first-time flag in a private preferences file. init must run before the getter or the
 * setter, because both use the static prefs field that init assigns.
 */
package app.achievements;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPrefs {

    private static SharedPreferences prefs;
    private static String prefsName = "adsPreference";
    private static String firstTimeKey = "isFirstTime";


    /**
     * Returns true until a value has been stored.
     */
    public static boolean isFirstTime() {
        return prefs.getBoolean(firstTimeKey, true);
    }

    public static void setFirstTime(boolean firstTime) {
        prefs.edit().putBoolean(firstTimeKey, firstTime).apply();
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
