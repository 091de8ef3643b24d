/*
 * The public methods pair a RequestHandle with a request object and hand both to post, which
 * serializes the body and builds and queues a Volley StringRequest; deliver is the one place
 * results reach the caller. saveToken alone does work of its own, writing the token to local
 * preferences before its post. The methods without a callback parameter pass null, so their
 * results and errors are dropped.
 */
package network;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvodor.dotgame_fa.common.Global;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.BuyCoinsRequest;
import com.evvodor.dotgame_fa.common.model.ChangeNameRequset;
import com.evvodor.dotgame_fa.common.model.ChatState;
import com.evvodor.dotgame_fa.common.model.CoinsRequest;
import com.evvodor.dotgame_fa.common.model.FriendsListRequest;
import com.evvodor.dotgame_fa.common.model.FriendsRequest;
import com.evvodor.dotgame_fa.common.model.RecordRequest;
import com.evvodor.dotgame_fa.common.model.SaveToken;
import com.evvodor.dotgame_fa.common.model.SendReportRequest;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;

import java.nio.charset.StandardCharsets;

import app.server.ServerConfig;
import app.server.ServerConfig.RequestHandle;
import app.utils.AppUtils;

/**
 * The game server's REST API. Each request is posted as JSON to ServerConfig.API_URL plus its
 * handle's name through Global's Volley queue; the reply is parsed into the Class given and
 * handed to the callback on the main thread with the request's handle, or a VolleyError.
 */
public class ApiClient {

    /**
     * Called once per request. On success, error is null and response holds the parsed object; on
     * any failure, response is null and error says why.
     */
    public interface ResponseCallback<T> {
        void onResponse(RequestHandle handle, T response, VolleyError error);
    }

    public static <T> void signUp(Context context, SignUpRequset request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.SIGNUP, request, c, callback);
    }

    /**
     * Passes no callback, so the caller learns nothing of success or failure.
     */
    public static <T> void sendChatState(Context context, ChatState request, Class<T> c) {
        post(RequestHandle.CHATSTATE, request, c, null);
    }

    /**
     * Also keeps the token where AppUtils.getSavedToken reads it.
     */
    public static <T> void saveToken(Context context, SaveToken request, Class<T> c) {
        // apply writes the preference asynchronously and runs before the request is queued, so the
        // token is kept locally even when the post later fails.
        context.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", request.getToken()).apply();
        post(RequestHandle.SAVETOKEN, request, c, null);
    }

    /**
     * An overload that only forwards to saveToken, so it also stores the token.
     */
    public static <T> void send(Context context, SaveToken request, Class<T> c) {
        saveToken(context, request, c);
    }

    /**
     * Sends the User object itself as the body, with whatever of its fields AppUtils.toJson
     * writes.
     */
    public static <T> void fetchProfile(Context context, User user, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.PROFILE, user, c, callback);
    }

    public static <T> void send(Context context, ChangeNameRequset request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.CHANGENAME, request, c, callback);
    }

    public static <T> void fetchFriends(Context context, FriendsListRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.FRIENDLIST, request, c, callback);
    }

    public static <T> void addFriend(Context context, FriendsRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.ADDFRIEND, request, c, callback);
    }

    public static <T> void removeFriend(Context context, FriendsRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.REMOVEFRIEND, request, c, callback);
    }

    public static <T> void sendFriendRequest(Context context, FriendsRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.FRIENDREQUEST, request, c, callback);
    }

    public static <T> void sendReport(Context context, SendReportRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.REPORT, request, c, callback);
    }

    public static <T> void fetchBlackList(Context context, User user, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.BLACKLIST, user, c, callback);
    }

    /**
     * The friend of the request is the user to unblock.
     */
    public static <T> void unblock(Context context, FriendsRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.UNBLOCK, request, c, callback);
    }

    public static <T> void fetchCoins(Context context, CoinsRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.COINS, request, c, callback);
    }

    public static <T> void buyCoins(Context context, BuyCoinsRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.BUYCOINS, request, c, callback);
    }

    public static <T> void fetchRecords(Context context, RecordRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.DOTRECORDS, request, c, callback);
    }

    public static <T> void fetchCurrentLig(Context context, RecordRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.CURRENTLIG, request, c, callback);
    }

    public static <T> void fetchOldLig(Context context, RecordRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.OLDLIG, request, c, callback);
    }

    public static <T> void fetchBest24(Context context, RecordRequest request, Class<T> c, ResponseCallback<T> callback) {
        post(RequestHandle.DOTBEST24, request, c, callback);
    }

    /**
     * Serialization runs before anything is queued. A null body becomes the empty JSON object
     * "{}", and a body that fails to serialize is reported as a ParseError at once, before post
     * returns, with no network call made.
     */
    private static <T> void post(final RequestHandle handle, Object body, final Class<T> c, final ResponseCallback<T> callback) {
        String json = "{}";
        try {
            if (body != null) {
                json = AppUtils.toJson(body);
            }
        } catch (Exception e) {
            deliver(callback, handle, null, new ParseError(e));
            return;
        }
        // Encoded to UTF-8 once here; getBody hands back this same array each time Volley asks for
        // it, so a retry sends identical bytes.
        final byte[] content = json.getBytes(StandardCharsets.UTF_8);
        // The endpoint is the handle's enum name in lower case appended to API_URL; for example,
        // SIGNUP gives API_URL + "signup" and DOTBEST24 gives API_URL + "dotbest24".
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.API_URL + handle.name().toLowerCase(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        T data;
                        try {
                            // A reply that does not parse into c becomes a ParseError with a null
                            // response, rather than an exception escaping into Volley.
                            data = AppUtils.fromJson(response, c);
                        } catch (Exception e) {
                            deliver(callback, handle, null, new ParseError(e));
                            return;
                        }
                        deliver(callback, handle, data, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts and HTTP error statuses arrive here as
                        // Volley's own error types.
                        deliver(callback, handle, null, error);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // Replaces StringRequest's form-encoded default so the body is labelled as JSON in
                // UTF-8.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return content;
            }
        };
        // Global's shared queue runs the request; post returns at once, before any reply arrives.
        Global.getInstance().addRequest(request);
    }

    /**
     * The null check lets fire-and-forget callers such as sendChatState and saveToken pass no
     * callback.
     */
    private static <T> void deliver(ResponseCallback<T> callback, RequestHandle handle, T data, VolleyError error) {
        if (callback != null) {
            callback.onResponse(handle, data, error);
        }
    }
}
