/*
 * Reads and writes settings in the "setting" preferences file. For keys never stored, it falls
 * back to in-code defaults from the static maps, which are filled once when the class loads.
 * AppUtils reads "last_message" and SoundPlayer reads "sound" through it.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public abstract class Preferences {
    /**
     * A key with no entry here and no stored value yields null.
     */
    private static final Map booleanDefaults = new HashMap();
    private static final Map stringDefaults;

    static {
        stringDefaults = new HashMap();
        booleanDefaults.put("notification", true);
        booleanDefaults.put("sound", true);
        booleanDefaults.put("random", true);
        booleanDefaults.put("chatstate", false);
        booleanDefaults.put("showWarning", true);
        stringDefaults.put("grade", "0");
        stringDefaults.put("last_message", "0");
    }

    /**
     * An unknown, unstored key returns null, so callers that unbox the result, as in an if test,
     * need a key listed in booleanDefaults.
     */
    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (sharedPref.contains(key))
            return sharedPref.getBoolean(key, false);
        else {
            return (Boolean) booleanDefaults.get(key);
        }
    }

    /**
     * Stored values win. "grade" and "last_message" default to "0", and any other unstored key
     * gives null.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (sharedPref.contains(key))
            return sharedPref.getString(key, "0");
        else {
            return (String) stringDefaults.get(key);
        }
    }

    /**
     * commit blocks until the value is written.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor saved = sharedPref.edit();
        saved.putBoolean(key, value);
        saved.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor saved = sharedPref.edit();
        saved.putString(key, value);
        saved.commit();
    }
}
