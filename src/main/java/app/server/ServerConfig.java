package app.server;

/**
 * Where the game server is. SERVER_URL is scheme and host, no port: the setting "dotgame.server",
 * by default this machine. The REST API answers on port 9400, the game socket on 9401.
 */
public class ServerConfig {

    public static String SERVER_URL = System.getProperty("dotgame.server", "http://localhost");

    public static final String API_URL = SERVER_URL + ":9400/api/";

    /**
     * Names each request; a reply comes back with the handle of its request.
     */
    public enum RequestHandle {
        SIGNUP, CHATSTATE, SAVETOKEN, PROFILE, CHANGENAME, FRIENDLIST, ADDFRIEND, REMOVEFRIEND,
        FRIENDREQUEST, REPORT, BLACKLIST, UNBLOCK, COINS, BUYCOINS, DOTRECORDS, CURRENTLIG, OLDLIG,
        DOTBEST24
    }
}
