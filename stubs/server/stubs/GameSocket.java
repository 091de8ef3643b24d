package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.evvodor.dotgame_fa.common.data.Score;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.response.DotJoinResponse;
import com.evvodor.dotgame_fa.common.response.DotResultMessage;
import com.evvodor.dotgame_fa.common.response.FcmMessage;
import com.evvodor.dotgame_fa.common.response.GameEndResponse;
import com.evvodor.dotgame_fa.common.response.LoginMessage;
import com.evvodor.dotgame_fa.common.response.ReciveChatMessage;
import com.evvodor.dotgame_fa.common.response.ResponseMessage;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the game's socket.io server, not the real one. Each event carries the app's
 * message as JSON text; every reply goes out as the event "message" with the app's response JSON
 * text. A random match waits stubs.waitMs (default 20 s) for a second player, an invitation as
 * long for its answer. An invitation is kept in the Store as the push message the app would get
 * (RestApi's GET /push/<username>). A player who leaves more than five games may not play for
 * stubs.lockMs (default 2 min), unless the app sends "unblock". A player on turn who draws no line
 * for stubs.turnMs (default 30 s) gets "alertEnd"; ten seconds more and the game ends against them.
 */
public final class GameSocket {

    static final int SQUARES = 35;
    static final int MAX_LEAVES = 5;

    /** A game; users[0] asked for it and moves first; users[1] is null while a random match waits. */
    static class Room {
        final String id = UUID.randomUUID().toString();
        final String[] users = new String[2];
        final List<Integer> borders = new ArrayList<>();
        final Map<Integer, String> fills = new TreeMap<>();
        boolean started, canChat;
        String round;

        String other(String user) {
            return user.equals(users[0]) ? users[1] : users[0];
        }
    }

    private final Store store = Store.get();
    private final Map<String, SocketIOClient> clients = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Room> roomOf = new HashMap<>();
    private Room waiting;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-game-timer");
        t.setDaemon(true);
        return t;
    });

    static void start(int port) {
        Configuration config = new Configuration();
        config.setPort(port);
        // Rebinds while connections of an earlier run are still in TIME_WAIT.
        config.getSocketConfig().setReuseAddress(true);
        // Long polling only: with the move to websocket allowed, socket.io-client 1.0.2 still lost
        // a reply now and then over a run of games.
        config.setTransports(Transport.POLLING);
        SocketIOServer server = new SocketIOServer(config);
        GameSocket game = new GameSocket();
        for (String event : new String[]{"login", "createDots", "createDotsByUser", "accept", "cancle", "block",
                "border", "chat1", "forceClose", "disableChat", "unblock"}) {
            server.addEventListener(event, String.class, (client, data, ack) -> game.on(client, event, data));
        }
        server.addDisconnectListener(client -> game.on(client, "disconnect", "{}"));
        server.start();
    }

    private void on(SocketIOClient client, String event, String data) {
        synchronized (store) {
            try {
                handle(client, event, RestApi.JSON.readTree(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handle(SocketIOClient client, String event, JsonNode data) throws Exception {
        if (event.equals("login")) {
            login(client, RestApi.JSON.treeToValue(data, User.class));
            return;
        }
        String me = client.get("user");
        if (me == null || clients.get(me) != client) {
            return;
        }
        Store.Player p = store.player(me);
        Room room = roomOf.get(me);
        boolean playing = room != null && room.started;
        switch (event) {
            case "createDots":
                if (room == null && mayPlay(p)) {
                    match(me);
                }
                break;
            case "createDotsByUser":
                if (room == null && mayPlay(p)) {
                    invite(p, data.path("oppUsername").asText());
                }
                break;
            case "accept":
            case "cancle":
            case "block":
                answer(p, event, rooms.get(data.path("roomId").asText()));
                break;
            case "border":
                if (playing && me.equals(room.round)) {
                    move(room, data.path("border").asInt());
                }
                break;
            case "chat1":
                if (playing && room.canChat) {
                    ReciveChatMessage chat = new ReciveChatMessage();
                    chat.setMessage("chat");
                    chat.setUsername(me);
                    chat.setChatText(data.path("chatText").asText());
                    sendBoth(room, chat);
                }
                break;
            case "disableChat":
                if (playing) {
                    room.canChat = false;
                    send(room.other(me), plain("disableChat"));
                }
                break;
            case "unblock":
                p.lockedUntil = 0;
                break;
            case "forceClose":
                if (playing) {
                    end(room, me);
                }
                break;
            case "disconnect":
                clients.remove(me);
                p.state = 0;
                if (playing) {
                    end(room, me);
                } else if (room != null) {
                    close(room);
                }
                break;
        }
    }

    /** A wrong login is dropped. */
    private void login(SocketIOClient client, User user) {
        Store.Player p = store.login(user.getUsername(), user.getPassword());
        if (p == null) {
            client.disconnect();
            return;
        }
        client.set("user", p.username);
        clients.put(p.username, client);
        p.state = roomOf.containsKey(p.username) ? p.state : 1;
        send(p.username, loginMessage(p));
    }

    /** activeTime is what remains of the player's time limit, 0 when free to play. */
    private static LoginMessage loginMessage(Store.Player p) {
        LoginMessage login = new LoginMessage();
        login.setMessage("login");
        login.setActiveTime(Math.max(0, p.lockedUntil - System.currentTimeMillis()));
        return login;
    }

    /** A time-limited player gets the login message again, one without coins "noCoins". */
    private boolean mayPlay(Store.Player p) {
        LoginMessage login = loginMessage(p);
        if (login.getActiveTime() > 0) {
            send(p.username, login);
            return false;
        }
        if (p.coins < 1) {
            send(p.username, plain("noCoins"));
            return false;
        }
        return true;
    }

    private void match(String me) {
        if (waiting != null && clients.containsKey(waiting.users[0])) {
            Room room = waiting;
            waiting = null;
            room.users[1] = me;
            begin(room);
            return;
        }
        Room room = new Room();
        room.users[0] = me;
        waiting = room;
        hold(room, "notuser");
    }

    private void invite(Store.Player p, String opponent) throws Exception {
        Store.Player o = store.player(opponent);
        if (o == null || o == p) {
            send(p.username, plain("notuser"));
        } else if (o.blocked.contains(p.username)) {
            send(p.username, plain("block"));
        } else if (o.coins < 1) {
            send(p.username, plain("oppCoinsAlert"));
        } else {
            Room room = new Room();
            room.users[0] = p.username;
            room.users[1] = opponent;
            rooms.put(room.id, room);
            hold(room, "timeOutFindPlayer");
            FcmMessage fcm = new FcmMessage();
            fcm.setMessage("invite");
            fcm.setScores(scores(room));
            fcm.setAvatars(images(room, true));
            fcm.setProfileimages(images(room, false));
            fcm.setRoom(room.id);
            fcm.setRound(room.users[0]);
            store.push(opponent, RestApi.JSON.writeValueAsString(fcm));
        }
    }

    /** The asking player waits; unless the room has started by then, it closes with timeoutMessage. */
    private void hold(Room room, String timeoutMessage) {
        roomOf.put(room.users[0], room);
        store.player(room.users[0]).state = 3;
        timer.schedule(() -> {
            synchronized (store) {
                if (!room.started && roomOf.get(room.users[0]) == room) {
                    close(room);
                    send(room.users[0], plain(timeoutMessage));
                }
            }
        }, Long.getLong("stubs.waitMs", 20000), TimeUnit.MILLISECONDS);
    }

    /** The invited player answers; a room already gone or started gets "cancleBeforYou". */
    private void answer(Store.Player p, String event, Room room) {
        if (room == null || room.started || !p.username.equals(room.users[1])) {
            send(p.username, plain("cancleBeforYou"));
        } else if (event.equals("accept")) {
            begin(room);
        } else {
            close(room);
            if (event.equals("block")) {
                store.block(p, room.users[0]);
            }
            send(room.users[0], plain(event));
        }
    }

    private void begin(Room room) {
        room.started = true;
        room.round = room.users[0];
        room.canChat = true;
        rooms.put(room.id, room);
        turnTimer(room);
        for (String user : room.users) {
            roomOf.put(user, room);
            store.player(user).state = 2;
            room.canChat &= !store.player(user).chatOff;
        }
        DotJoinResponse join = new DotJoinResponse();
        join.setMessage("joindot");
        join.setScores(scores(room));
        join.setAvatars(images(room, true));
        join.setProfileimages(images(room, false));
        join.setRoomId(room.id);
        join.setRound(room.round);
        join.setCanChat(room.canChat);
        sendBoth(room, join);
    }

    /**
     * Lines: horizontal 200+row*6+col (8 rows, 5 columns), vertical 100+row*6+col (7 rows, 6
     * columns). Square i has left 100+(i/5)*6+i%5, right left+1, top left+100, bottom top+6.
     */
    private void move(Room room, int border) {
        boolean line = border >= 100 && border < 142 || border >= 200 && border < 248 && (border - 200) % 6 < 5;
        if (!line || room.borders.contains(border)) {
            return;
        }
        room.borders.add(border);
        boolean filled = false;
        for (int i = 0; i < SQUARES; i++) {
            int left = 100 + i / 5 * 6 + i % 5;
            if (!room.fills.containsKey(i) && room.borders.containsAll(Arrays.asList(left, left + 1, left + 100, left + 106))) {
                room.fills.put(i, room.round);
                filled = true;
            }
        }
        if (!filled) {
            room.round = room.other(room.round);
        }
        DotResultMessage dots = new DotResultMessage();
        dots.setMessage("dots");
        dots.setBorders(new ArrayList<>(room.borders));
        dots.setFills(new TreeMap<>(room.fills));
        dots.setScores(scores(room));
        dots.setRoomId(room.id);
        dots.setRound(room.round);
        sendBoth(room, dots);
        if (room.fills.size() == SQUARES) {
            end(room, null);
        } else {
            turnTimer(room);
        }
    }

    /** While no line is drawn: "alertEnd" to the player on turn after stubs.turnMs, then the game ends against them. */
    private void turnTimer(Room room) {
        int lines = room.borders.size();
        String player = room.round;
        ifIdle(room, lines, Long.getLong("stubs.turnMs", 30000), () -> {
            send(player, plain("alertEnd"));
            ifIdle(room, lines, 10000, () -> end(room, player));
        });
    }

    /** Runs action after ms unless the room has closed or a line was drawn since it had lines. */
    private void ifIdle(Room room, int lines, long ms, Runnable action) {
        timer.schedule(() -> {
            synchronized (store) {
                if (rooms.get(room.id) == room && room.borders.size() == lines) {
                    action.run();
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Books the game and sends "gameEnd" to both. A player who left (leaver) is named in forceUser,
     * forceClose counts the games left; past MAX_LEAVES a time limit starts, its length in forceTime.
     */
    private void end(Room room, String leaver) {
        String a = room.users[0];
        String b = room.users[1];
        store.finishGame(a, count(room, a), b, count(room, b), leaver);
        GameEndResponse end = new GameEndResponse();
        end.setMessage("gameEnd");
        end.setScores(scores(room));
        end.setAvatars(images(room, true));
        end.setProfileimages(images(room, false));
        end.setRoom(room.id);
        if (leaver != null) {
            Store.Player p = store.player(leaver);
            end.setForceUser(leaver);
            end.setForceClose(++p.leaves);
            if (p.leaves > MAX_LEAVES) {
                p.leaves = 0;
                p.lockedUntil = System.currentTimeMillis() + Long.getLong("stubs.lockMs", 120000);
            }
            end.setForceTime(loginMessage(p).getActiveTime());
        }
        sendBoth(room, end);
        close(room);
    }

    private void close(Room room) {
        rooms.remove(room.id);
        if (waiting == room) {
            waiting = null;
        }
        for (String user : room.users) {
            if (user != null && roomOf.get(user) == room) {
                roomOf.remove(user);
                store.player(user).state = clients.containsKey(user) ? 1 : 0;
            }
        }
    }

    private static int count(Room room, String user) {
        return Collections.frequency(room.fills.values(), user);
    }

    private Map<String, Score> scores(Room room) {
        Map<String, Score> scores = new HashMap<>();
        for (String user : room.users) {
            Score score = new Score();
            score.setName(store.player(user).name);
            score.setScore(count(room, user));
            scores.put(user, score);
        }
        return scores;
    }

    private Map<String, String> images(Room room, boolean avatars) {
        Map<String, String> images = new HashMap<>();
        for (String user : room.users) {
            Store.Player p = store.player(user);
            String image = avatars ? p.avatar : p.profileImage;
            images.put(user, image == null ? "" : image);
        }
        return images;
    }

    private static ResponseMessage plain(String message) {
        ResponseMessage m = new ResponseMessage();
        m.setMessage(message);
        return m;
    }

    private void sendBoth(Room room, ResponseMessage message) {
        for (String user : room.users) {
            send(user, message);
        }
    }

    private void send(String user, ResponseMessage message) {
        SocketIOClient client = clients.get(user);
        if (client != null) {
            try {
                client.sendEvent("message", RestApi.JSON.writeValueAsString(message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
