/*
 * Stores the current User as one JSON string under the key "user" in a private preferences file.
 * getUser and isLoggedIn read it back, saveUser replaces it, and clear wipes the whole file.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvodor.dotgame_fa.common.data.User;

import app.utils.AppUtils;

/**
 * The signed-up user, kept as JSON in SharedPreferences.
 */
public class UserSession {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return getUser(context) != null;
    }

    /**
     * Returns null when no user is saved.
     */
    public static User getUser(Context context) {
        String json = prefs(context).getString("user", null);
        try {
            // Stored text that no longer parses into a User is treated like no user at all, so
            // isLoggedIn then answers false.
            return json == null ? null : AppUtils.fromJson(json, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveUser(Context context, User user) {
        try {
            // commit writes before returning. If serialization throws, the previously saved user
            // is left in place.
            prefs(context).edit().putString("user", AppUtils.toJson(user)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
