/*
 * Static helpers for notification permission, push-token upload, lenient Jackson JSON conversion,
 * Persian relative-time and digit text, Glide image loading, a list kept in SharedPreferences, and
 * launching the game and result screens. refreshToken fetches the Firebase token asynchronously
 * and passes it to saveToken, which needs the logged-in UserSession user. findLastReadIndex
 * matches NoteStore notes against the "last_message" value from Preferences. openResultScreen
 * splits a GameEndResponse into the current user's side and the opponent's.
 */
package app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import session.UserSession;
import database.NoteStore;
import font.FontLoader;
import network.ApiClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evvodor.dotgame_fa.activities.FatherGameActivity;
import com.evvodor.dotgame_fa.activities.ResultActivity;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.Note;
import com.evvodor.dotgame_fa.common.model.SaveToken;
import com.evvodor.dotgame_fa.common.response.GameEndResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public abstract class AppUtils {
    /**
     * Set by the first getFont call and reused afterwards, whatever context later callers pass.
     */
    private static Typeface cachedTypeface = null;

    /**
     * The grant result for the POST_NOTIFICATIONS request comes back to the activity's
     * onRequestPermissionsResult with this code.
     */
    private static int notificationRequestCode = 1111;

    static Random random = new Random();
    /**
     * Holds 32 letters, the same count as scoreWeights, so an index valid in one is valid in the
     * other.
     */
    public static char[] arabicLetters = {'ا', 'ب', 'پ', 'ت', 'ث', 'ج', 'چ', 'ح', 'خ', 'د', 'ذ',
            'ر', 'ز', 'ژ', 'س', 'ش', 'ص', 'ض', 'ف', 'ق', 'ك', 'گ', 'ط', 'ظ', 'ع', 'غ', 'ل', 'م',
            'ن', 'و', 'ه', 'ي'};
    public static int[] scoreWeights = new int[]{1, 3, 8, 2, 8, 7, 8, 7, 7, 2, 8, 2, 3, 8, 4, 5, 7, 8, 7, 7, 6, 7, 8, 8, 7, 8, 4, 2, 2, 2, 2, 2};

    private static int[] primaryIndices = {3, 15, 19, 29, 33, 45};
    private static int[] secondaryIndices = {9, 11, 21, 27, 37, 39};

    private static List primaryItems = new ArrayList();
    private static List secondaryItems = new ArrayList();

    public static boolean isNotificationEnabled(Activity activity) {
        // From API 33 the answer follows the user's notification setting for the app. Older
        // versions need no runtime permission to post, so they report true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(activity).areNotificationsEnabled();
        }

        return true;
    }

    public static void requestNotificationPermission(Activity activity) {
        // Asks only on API 33 or later, when notifications are off and the permission is not yet
        // granted.
        if (!isNotificationEnabled(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, notificationRequestCode);
            }
        }
    }

    public static boolean isBazaarInstalled(Context context) {
        Intent intent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
        intent.setPackage("com.farsitel.bazaar");

        // Any service answering this bind action inside the set package counts as installed; a
        // null or empty list counts as not installed.
        List services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }

    public static void refreshToken(Context context, boolean sync) {
        if (UserSession.isLoggedIn(context)) {

            // Returns before the token arrives, and nothing is fetched for a logged-out user.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {

                AppUtils.saveToken(sync, context, token);
            });
        }
    }

    public static void openGame(Context context, int type) {
        Intent intent = new Intent(context, FatherGameActivity.class);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    public interface IndexCallback {
        void onIndex(int index);
    }

    public static String toArabicDigits(String num) {
        // Each ASCII digit becomes its Arabic-Indic form, so "105" gives "١٠٥". No replacement
        // yields an ASCII digit, so the order of the replacements does not matter.
        return num.replace("9", "٩").replace("8", "٨").replace("7", "٧").replace("6", "٦")
                .replace("5", "٥").replace("4", "٤").replace("3", "٣").replace("2", "٢")
                .replace("1", "١").replace("0", "٠");
    }

    public static Spanned fromHtml(String htmltext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmltext, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmltext);
        }
    }

    public static Typeface getFont(Context context) {
        if (cachedTypeface == null) {
            cachedTypeface = FontLoader.getTypeface(context);
        }

        return cachedTypeface;
    }

    public static String toJson(Object obj) throws JsonProcessingException {
        // A new mapper is built per call, and NON_NULL drops null fields: an object with a null
        // name and score 3 is written as {"score":3}.
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The socket messages without fields (forceClose, disableChat, unblock) go out as "{}".
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        return mapper.writeValueAsString(obj);
    }

    public static <T> T fromJson(String json, Class<T> c) throws JsonProcessingException {
        // Unknown properties are skipped and JSON null on a primitive leaves its default, so extra
        // server fields do not throw. Malformed JSON still throws.
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return mapper.readValue(json, c);
    }

    private static String getSavedToken(Context act) {
        SharedPreferences sp = act.getSharedPreferences("token", Context.MODE_PRIVATE);

        // Returns null when no token was stored.
        return sp.getString("token", null);
    }

    // Counts the notes that come before the last read message
    public static void findLastReadIndex(Activity act, IndexCallback callback) {
        // The NoteStore read and the callback both run on the UI thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int i = 0;
                    NoteStore db = new NoteStore(act);
                    List<Note> list = db.getNotes();
                    if (list != null && list.size() > 0) {
                        long lastMessageTime = Long.valueOf(Preferences.getString(act, "last_message"));
                        // Stops at the first note whose time equals the stored value. For note
                        // times 100, 200, 300 with "200" stored, i is 1. With no match, i ends at
                        // list.size(), and with no notes it stays 0; the default "0" matches only
                        // a note with time 0.
                        while (i < list.size() && list.get(i).getTime() != lastMessageTime)
                            i++;
                    }

                    if (callback != null)
                        callback.onIndex(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure, such as a stored value that is not a number, reports index 0.
                    callback.onIndex(0);
                }
            }
        });
    }

    private static void saveToken(boolean sync, Context context, String _token) {
        try {

            // Uploads when sync forces it, or when a non-null token differs from the one saved
            // under "token". The username and password travel with the token, and failures such as
            // a missing user are only printed.
            if (sync || (_token != null && !_token.equals(AppUtils.getSavedToken(context)))) {
                SaveToken token = new SaveToken();
                User user = UserSession.getUser(context);
                token.setToken(_token);
                token.setUsername(user.getUsername());
                token.setPassword(user.getPassword());
                ApiClient.saveToken(context, token, String.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Builds a Persian "... ago" text for the given timestamp
    public static String timeAgo(long time) {
        // Zero means no timestamp and gives an empty string.
        if (time == 0)
            return "";

        StringBuffer buffer = new StringBuffer();
        Date now = Calendar.getInstance().getTime();
        long diff = now.getTime() - time;
        // Totals come from integer division of the elapsed milliseconds, using 30-day months and
        // 12-month (360-day) years.
        long second = (diff / 1000);
        long minutes = second / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long months = days / 30;
        long years = months / 12;

        // Each unit below years is cut to its remainder within the next larger unit, so the text
        // shows 1 day and 1 hour rather than 25 hours.
        second = (second >= 60) ? second % 60 :
                second;
        minutes = (minutes >= 60) ? minutes % 60 : minutes;
        hours = (hours >= 24) ? hours % 24 : hours;
        days = (days >= 30) ? days % 30 : days;
        months = (months >= 12) ? months % 12 : months;

        // Writes the largest non-zero unit, then the next smaller one only while the larger is
        // small: months up to 6 years, days up to 6 months, hours up to 3 days, and minutes or
        // seconds when above 1. For example, 90,061,000 ms gives totals of 90061 s, 1501 min, 25 h
        // and 1 day, each with remainder 1, so the text reads one day and one hour ago.
        if (years > 0) {
            if (years == 1)
                buffer.append(" یک سال ");
            else
                buffer.append(years + " سال ");
            if (years > 6) {
            } else {
                if (months > 0) {
                    if (months == 1)
                        buffer.append(" و یک ماه ");
                    else
                        buffer.append(" و " + months + " ماه ");
                }
            }
        } else if (months > 0) {
            if (months == 1)
                buffer.append(" یک ماه ");
            else
                buffer.append(months + " ماه ");
            if (months > 6) {
            } else {
                if (days > 0) {
                    if (days == 1)
                        buffer.append(" و یک روز");
                    else
                        buffer.append(" و " + days + " روز ");
                }
            }
        } else if (days > 0) {
            if (days == 1)
                buffer.append(" یک روز ");
            else
                buffer.append(days + " روز ");
            if (days > 3) {
            } else {
                if (hours > 0) {
                    if (hours == 1)
                        buffer.append(" و یک ساعت ");
                    else
                        buffer.append(" و " + hours + " ساعت ");
                }
            }
        } else if (hours > 0) {
            if (hours == 1)
                buffer.append(" یک ساعت ");
            else
                buffer.append(hours + " ساعت ");
            if (minutes > 1)
                buffer.append(" و " + minutes + " دقیقه ");
        } else if (minutes > 0) {
            if (minutes == 1)
                buffer.append(" یک دقیقه");
            else
                buffer.append(minutes + " دقیقه ");
            if (second > 1)
                buffer.append(" و " + second + " ثانیه ");
        } else {
            // Also reached for future times, since a negative difference makes every unit zero or
            // below, which gives the "moments" phrase.
            if (second <= 1)
                buffer.append(" لحظاتی ");
            else
                buffer.append(" حدود " + second + " ثانیه ");
        }
        buffer.append(" پیش ");

        return buffer.toString();
    }

    public static void loadRoundedImage(ImageView target, String detailImageUrl) {
        // Crops first so the 16-pixel corner rounding fits the final shape.
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(16));
        Glide.with(target.getContext()).load(detailImageUrl).apply(requestOptions).into(target);
    }

    public static void loadImage(Context context, ImageView target, String profileimage, String avatar, int default_avatar) {
        // Order of sources: a profileimage starting with "http" (checked trimmed and lowercased,
        // but loaded as given), then a numeric avatar mapped to drawable "a" plus the number ("7"
        // gives "a7"). Otherwise, including null, "-1" or an unparsable avatar, default_avatar is
        // used.
        if (profileimage != null && profileimage.trim().toLowerCase().startsWith("http")) {
            Glide.with(context).load(profileimage).into(target);
        } else if (avatar != null && !avatar.equals("-1")) {
            try {
                int aid = Integer.parseInt(avatar);
                int resId = context.getResources().getIdentifier("a" + aid, "drawable", context.getPackageName());

                Glide.with(context).load(resId).into(target);

            } catch (Exception ex) {
                ex.getStackTrace();
                //set default
                Glide.with(context).load(default_avatar).into(target);
            }
        } else {
            //set default
            Glide.with(context).load(default_avatar).into(target);
        }
    }

    /** Written as loadStringList reads it. */
    public static void saveStringList(Context context, List<String> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        // The count goes under "size" and the items under keys "1" to "n". Keys left over from a
        // longer earlier list are never read, because loading stops at "size".
        editor.putInt("size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(String.valueOf(i + 1), list.get(i));
        }
        editor.commit();
    }

    public static ArrayList loadStringList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing count gives an empty list, and a missing item reads as an empty string.
        int size = sharedPreferences.getInt("size", 0);

        if (size == 0) {
            return new ArrayList<>();
        } else {
            String[] array = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = sharedPreferences.getString(String.valueOf(i + 1), "");
            }

            return new ArrayList<>(Arrays.asList(array));
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void openResultScreen(Activity activity, GameEndResponse endResponse, boolean withUser) {
        // show game result

        if (UserSession.isLoggedIn(activity)) {
            User user = UserSession.getUser(activity);
            int meScore = 0,
                    otherScore = 0;
            String meName = "",
                    otherName = "",
                    meUserName = "",
                    otherUserName = "",
                    meProfileimage = null,
                    otherProfileimage = null,
                    meAvatar = null,
                    otherAvatar = null;

            // The entry keyed by the logged-in username fills the "me" fields and every other
            // entry fills "other", so with more than two entries the last one iterated wins.
            // Images and avatars stay null when their maps lack the name.
            for (String uname : endResponse.getScores().keySet()) {
                if (uname.equals(user.getUsername())) {
                    meName = endResponse.getScores().get(uname).getName();
                    meScore = endResponse.getScores().get(uname).getScore();

                    if (endResponse.getProfileimages() != null &&
                            endResponse.getProfileimages().containsKey(uname))
                        meProfileimage = endResponse.getProfileimages().get(uname);

                    if (endResponse.getAvatars() != null &&
                            endResponse.getAvatars().containsKey(uname))
                        meAvatar = endResponse.getAvatars().get(uname);

                    meUserName = uname;
                } else {
                    otherName = endResponse.getScores().get(uname).getName();
                    otherScore = endResponse.getScores().get(uname).getScore();

                    if (endResponse.getProfileimages() != null &&
                            endResponse.getProfileimages().containsKey(uname))
                        otherProfileimage = endResponse.getProfileimages().get(uname);

                    if (endResponse.getAvatars() != null &&
                            endResponse.getAvatars().containsKey(uname))
                        otherAvatar = endResponse.getAvatars().get(uname);

                    otherUserName = uname;
                }

            }

            Intent resultIntent = new Intent(activity, ResultActivity.class);
            // If a ResultActivity is already in the task, the activities above it are finished.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("meScore", meScore);
            resultIntent.putExtra("otherScore", otherScore);
            resultIntent.putExtra("meName", meName);
            resultIntent.putExtra("otherName", otherName);
            resultIntent.putExtra("meUserName", meUserName);
            resultIntent.putExtra("otherUserName", otherUserName);
            resultIntent.putExtra("meProfileimage", meProfileimage);
            resultIntent.putExtra("otherProfileimage", otherProfileimage);
            resultIntent.putExtra("meAvatar", meAvatar);
            resultIntent.putExtra("otherAvatar", otherAvatar);
            resultIntent.putExtra("isdot", true);
            resultIntent.putExtra("withUser", withUser);
            resultIntent.putExtra("forceClose", endResponse.getForceClose());
            resultIntent.putExtra("forceTime", endResponse.getForceTime());
            resultIntent.putExtra("forceUser", endResponse.getForceUser());

            activity.startActivity(resultIntent);
        }
    }
}
