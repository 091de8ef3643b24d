package stubs;

import com.evvodor.dotgame_fa.common.data.UserInformation;
import com.evvodor.dotgame_fa.common.model.DotsRecords;
import com.evvodor.dotgame_fa.common.model.SaveUserResponse;
import com.evvodor.dotgame_fa.common.model.SignUpRequset;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * STAND-IN for the game server's data, not the real server: one in-memory store per class loader
 * (the servers use the one of the first StubServer.startOnce). It keeps players, their friends,
 * blocks and finished games, reports, used purchase tokens and the push messages the server would
 * have sent. Everything shown (records, leagues, rate) is computed from the finished games.
 * Callers that do several steps hold the store's lock.
 */
public final class Store {

    public static final int START_COINS = 100;
    public static final int MAX_FRIENDS = 20;
    /** A league lasts a week: the current one holds this week's games, the old one last week's. */
    static final long LEAGUE_MS = 7L * 24 * 3600 * 1000;

    private static final Store STORE = new Store();

    /**
     * A player; state: 0 offline, 1 online, 2 in a game, 3 waiting for an opponent. leaves counts
     * the games left since the last time limit, lockedUntil ends the current one (GameSocket).
     */
    public static class Player {
        public String username, password, name, avatar, profileImage, email, token;
        public int userType, state, leaves;
        public long lockedUntil;
        public int coins = START_COINS;
        public boolean chatOff;
        public final List<String> friends = new ArrayList<>();
        public final List<String> blocked = new ArrayList<>();
        public final List<Game> games = new ArrayList<>();
    }

    /** A finished game from one player's side; outcome 1 won, -1 lost, 0 left it (cancelled). */
    public static class Game {
        String opponent;
        int mine, theirs, outcome;
        long time;
    }

    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<String[]> reports = new ArrayList<>();
    private final Set<String> usedTokens = new HashSet<>();
    private final Map<String, Deque<String>> pushes = new HashMap<>();
    private final Random random = new Random();

    public static Store get() {
        return STORE;
    }

    /**
     * A Google user (type 1) keeps its username and gets the same player back on a new sign-up;
     * a guest gets a fresh username. Null when the name or a Google username is missing.
     */
    public synchronized Player signUp(SignUpRequset r) {
        boolean google = r.getUserType() == 1;
        if (r.getName() == null || r.getName().trim().isEmpty() || google && r.getUsername() == null) {
            return null;
        }
        String username = google ? r.getUsername().trim() : null;
        if (username != null && players.containsKey(username)) {
            return players.get(username);
        }
        while (username == null || players.containsKey(username)) {
            username = "guest" + (100000 + random.nextInt(900000));
        }
        Player p = new Player();
        p.username = username;
        p.password = Long.toHexString(random.nextLong());
        p.name = r.getName().trim();
        p.avatar = String.valueOf(r.getAvatar());
        p.profileImage = r.getProfileImage();
        p.email = r.getEmail();
        p.userType = r.getUserType();
        players.put(username, p);
        return p;
    }

    public synchronized Player player(String username) {
        return username == null ? null : players.get(username);
    }

    /** The player when the password matches, else null. */
    public synchronized Player login(String username, String password) {
        Player p = player(username);
        return p != null && p.password.equals(password) ? p : null;
    }

    public synchronized UserInformation info(Player p) {
        UserInformation u = new UserInformation();
        u.setUsername(p.username);
        u.setName(p.name);
        u.setAvatar(p.avatar);
        u.setProfileimage(p.profileImage);
        u.setState(p.state);
        u.setRate(points(p, -1));
        return u;
    }

    public synchronized List<UserInformation> infos(List<String> usernames) {
        List<UserInformation> list = new ArrayList<>();
        for (String name : usernames) {
            list.add(info(players.get(name)));
        }
        return list;
    }

    /** Opponents of the finished games, newest first, each once, at most ten. */
    public synchronized List<String> lastPlayed(Player p) {
        List<String> names = new ArrayList<>();
        for (int i = p.games.size() - 1; i >= 0 && names.size() < 10; i--) {
            if (!names.contains(p.games.get(i).opponent)) {
                names.add(p.games.get(i).opponent);
            }
        }
        return names;
    }

    public synchronized SaveUserResponse addFriend(Player p, String friend) {
        Player f = player(friend);
        if (f == null) {
            return SaveUserResponse.NOTEXIST;
        }
        if (f.blocked.contains(p.username)) {
            return SaveUserResponse.BLOCK;
        }
        if (f == p || p.friends.contains(friend)) {
            return SaveUserResponse.UNSAVE;
        }
        if (p.friends.size() >= MAX_FRIENDS) {
            return SaveUserResponse.OVER20;
        }
        p.friends.add(friend);
        return SaveUserResponse.SAVE;
    }

    /** p blocks username (an invitation answered with "block"). */
    public synchronized void block(Player p, String username) {
        if (!p.blocked.contains(username)) {
            p.blocked.add(username);
        }
    }

    public synchronized boolean report(Player p, String reported, String chatText) {
        if (player(reported) == null) {
            return false;
        }
        reports.add(new String[]{p.username, reported, chatText});
        return true;
    }

    /** False when the token was credited before. */
    public synchronized boolean useToken(String token) {
        return usedTokens.add(token);
    }

    public synchronized DotsRecords.Records records(Player p) {
        int[] sum = new int[5];
        for (Game g : p.games) {
            sum[0] += g.mine;
            sum[1] += g.theirs;
            sum[g.outcome + 3]++;
        }
        DotsRecords.Records r = new DotsRecords.Records();
        r.setScoredot(String.valueOf(sum[0]));
        r.setScoredotopt(String.valueOf(sum[1]));
        r.setLostdot(String.valueOf(sum[2]));
        r.setCancledot(String.valueOf(sum[3]));
        r.setWindot(String.valueOf(sum[4]));
        return r;
    }

    /** Squares the player took in the given league (0 current, 1 old), or in all games (-1). */
    private int points(Player p, int league) {
        long now = System.currentTimeMillis() / LEAGUE_MS;
        int points = 0;
        for (Game g : p.games) {
            if (league < 0 || g.time / LEAGUE_MS == now - league) {
                points += g.mine;
            }
        }
        return points;
    }

    /** The best 24 players of a league (0 current, 1 old, -1 all games), grade = points. */
    public synchronized List<DotsRecords.BEST24> league(int league) {
        List<Player> ranked = new ArrayList<>();
        for (Player p : players.values()) {
            if (points(p, league) > 0) {
                ranked.add(p);
            }
        }
        ranked.sort((a, b) -> points(b, league) - points(a, league));
        List<DotsRecords.BEST24> best = new ArrayList<>();
        for (Player p : ranked.subList(0, Math.min(24, ranked.size()))) {
            DotsRecords.BEST24 b = new DotsRecords.BEST24();
            b.setName(p.name);
            b.setUsername(p.username);
            b.setAvatar(p.avatar);
            b.setProfileimage(p.profileImage);
            b.setGrade(points(p, league));
            best.add(b);
        }
        return best;
    }

    /**
     * Books a finished game for both players. The one who left (or null) gets a cancelled game,
     * the other a win; else the higher score wins. Each game costs the players one coin, the
     * winner takes both.
     */
    public synchronized void finishGame(String a, int scoreA, String b, int scoreB, String leaver) {
        int outcomeA = leaver != null ? (leaver.equals(a) ? 0 : 1) : Integer.signum(scoreA - scoreB);
        int outcomeB = leaver != null ? (leaver.equals(b) ? 0 : 1) : -outcomeA;
        book(players.get(a), b, scoreA, scoreB, outcomeA);
        book(players.get(b), a, scoreB, scoreA, outcomeB);
    }

    private void book(Player p, String opponent, int mine, int theirs, int outcome) {
        Game g = new Game();
        g.opponent = opponent;
        g.mine = mine;
        g.theirs = theirs;
        g.outcome = outcome;
        g.time = System.currentTimeMillis();
        p.games.add(g);
        p.coins += outcome == 1 ? 1 : -1;
    }

    /** Keeps a push message (the FCM "data" value) the server would send to username. */
    public synchronized void push(String username, String data) {
        pushes.computeIfAbsent(username, k -> new ArrayDeque<>()).add(data);
    }

    /** The oldest push message for username not taken yet, or null. */
    public synchronized String takePush(String username) {
        Deque<String> queue = pushes.get(username);
        return queue == null ? null : queue.poll();
    }
}
