package stubs;

import com.evvodor.dotgame_fa.common.data.LoginResult;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.BuyCoinsRequest;
import com.evvodor.dotgame_fa.common.model.BuyCoinsResponse;
import com.evvodor.dotgame_fa.common.model.ChangeNameRequset;
import com.evvodor.dotgame_fa.common.model.ChatState;
import com.evvodor.dotgame_fa.common.model.CoinsResponse;
import com.evvodor.dotgame_fa.common.model.DotProfileResponse;
import com.evvodor.dotgame_fa.common.model.DotsRecords;
import com.evvodor.dotgame_fa.common.model.FriendsRequest;
import com.evvodor.dotgame_fa.common.model.FriendsResponse;
import com.evvodor.dotgame_fa.common.model.Pay;
import com.evvodor.dotgame_fa.common.model.SaveToken;
import com.evvodor.dotgame_fa.common.model.SendReportRequest;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import app.utils.AesCipher;

/**
 * STAND-IN for the game's REST server, not the real server: POST /api/<endpoint> with the app's
 * request JSON, answered from the Store with the app's reply classes. GET /push/<username> hands
 * out the oldest push message (FCM "data" JSON) the server would have sent that player, 404 if none.
 */
public final class RestApi implements HttpHandler {

    static final ObjectMapper JSON = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final List<String> SKUS = Arrays.asList("d_coins70", "d_coins160", "d_coins300", "d_coins450");

    private final Store store = Store.get();

    static void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new RestApi());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code;
        byte[] reply;
        try {
            if (path.startsWith("/push/")) {
                String data = store.takePush(path.substring(6));
                code = data == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK;
                reply = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/api/") && ex.getRequestMethod().equals("POST")) {
                JsonNode body = JSON.readTree(ex.getRequestBody());
                Object answer;
                synchronized (store) {
                    answer = answer(path.substring(5), body);
                }
                code = answer == null ? HttpURLConnection.HTTP_UNAUTHORIZED : HttpURLConnection.HTTP_OK;
                reply = answer == null ? new byte[0] : JSON.writeValueAsBytes(answer);
            } else {
                code = HttpURLConnection.HTTP_NOT_FOUND;
                reply = new byte[0];
            }
        } catch (Exception e) {
            code = HttpURLConnection.HTTP_BAD_REQUEST;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The reply for one endpoint; null when the user is unknown or the password wrong (401). */
    private Object answer(String endpoint, JsonNode body) throws Exception {
        switch (endpoint) {
            case "signup":
                return signUp(JSON.treeToValue(body, SignUpRequset.class));
            case "currentlig":
                return best(store.league(0));
            case "oldlig":
                return best(store.league(1));
            case "dotbest24":
                return best(store.league(-1));
            case "buycoins":
                return buyCoins(JSON.treeToValue(body, BuyCoinsRequest.class));
        }
        Store.Player me = store.login(body.path("username").asText(null), body.path("password").asText(null));
        if (me == null) {
            return null;
        }
        switch (endpoint) {
            case "profile":
                DotProfileResponse profile = new DotProfileResponse();
                profile.setInfo(store.info(me));
                profile.setLastplayed(store.infos(store.lastPlayed(me)));
                return profile;
            case "changename":
                ChangeNameRequset change = JSON.treeToValue(body, ChangeNameRequset.class);
                if (change.getName() == null || change.getName().trim().isEmpty()) {
                    return false;
                }
                me.name = change.getName().trim();
                me.avatar = String.valueOf(change.getAvatar());
                return true;
            case "friendlist":
                FriendsResponse friends = new FriendsResponse();
                friends.setCoins(coins(me));
                friends.setFrinds(store.infos(me.friends));
                return friends;
            case "addfriend":
            case "friendrequest":
                return store.addFriend(me, JSON.treeToValue(body, FriendsRequest.class).getFriend());
            case "removefriend":
                return me.friends.remove(JSON.treeToValue(body, FriendsRequest.class).getFriend());
            case "report":
                SendReportRequest report = JSON.treeToValue(body, SendReportRequest.class);
                return store.report(me, report.getReportedUser(), report.getChatText());
            case "blacklist":
                return store.infos(me.blocked);
            case "unblock":
                return me.blocked.remove(JSON.treeToValue(body, FriendsRequest.class).getFriend());
            case "coins":
                return coins(me);
            case "dotrecords":
                DotsRecords records = best(store.league(-1));
                records.setRecords(store.records(me));
                return records;
            case "chatstate":
                me.chatOff = "1".equals(JSON.treeToValue(body, ChatState.class).getChatState());
                return "ok";
            case "savetoken":
                me.token = JSON.treeToValue(body, SaveToken.class).getToken();
                return "ok";
        }
        throw new IllegalArgumentException("no endpoint " + endpoint);
    }

    private LoginResult signUp(SignUpRequset request) {
        Store.Player p = store.signUp(request);
        LoginResult result = new LoginResult();
        result.setSucc(p != null);
        if (p != null) {
            User user = new User();
            user.setUsername(p.username);
            user.setPassword(p.password);
            result.setUserinfo(user);
        }
        return result;
    }

    private static DotsRecords best(List<DotsRecords.BEST24> list) {
        DotsRecords records = new DotsRecords();
        records.setBest24(list);
        return records;
    }

    private static CoinsResponse coins(Store.Player p) {
        CoinsResponse coins = new CoinsResponse();
        coins.setCoins(String.valueOf(p.coins));
        return coins;
    }

    /** err 1 unknown user, 3 pay not readable, 2 unknown sku, 4 token credited before. */
    private BuyCoinsResponse buyCoins(BuyCoinsRequest request) {
        BuyCoinsResponse response = new BuyCoinsResponse();
        Store.Player me = store.login(request.getUsername(), request.getPassword());
        if (me == null) {
            response.setErr(1);
            return response;
        }
        Pay pay = null;
        try {
            pay = JSON.readValue(decrypt(request.getPay()), Pay.class);
        } catch (Exception e) {
            response.setErr(3);
        }
        if (pay != null) {
            response.setSku(pay.getSku());
            if (!SKUS.contains(pay.getSku())) {
                response.setErr(2);
            } else if (pay.getToken() == null || !store.useToken(pay.getToken())) {
                response.setErr(4);
            } else {
                me.coins += Integer.parseInt(pay.getSku().substring("d_coins".length()));
                response.setResult(true);
            }
        }
        response.setCoins(String.valueOf(me.coins));
        return response;
    }

    /** Undoes AesCipher's encrypt + toHex with the cipher's own key and iv; the padding is spaces. */
    static String decrypt(String hex) throws Exception {
        AesCipher aes = new AesCipher();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, (Key) field(aes, "keySpec"), (AlgorithmParameterSpec) field(aes, "ivSpec"));
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8).trim();
    }

    private static Object field(AesCipher aes, String name) throws Exception {
        Field f = AesCipher.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(aes);
    }
}
