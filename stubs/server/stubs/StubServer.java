package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for the game's servers, not the real ones: starts the REST stand-in (RestApi, port 9400)
 * and the socket.io game stand-in (GameSocket, port 9401) on this machine, once per JVM.
 */
public final class StubServer {

    public static final int REST_PORT = 9400;
    public static final int GAME_PORT = 9401;

    private static boolean started;

    private StubServer() {
    }

    /**
     * A port already bound means an earlier start in another class loader of this JVM serves it
     * (with that class loader's Store).
     */
    public static synchronized void startOnce() {
        if (started) {
            return;
        }
        started = true;
        try {
            RestApi.start(REST_PORT);
            warmUp();
        } catch (BindException e) {
            // already running
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            GameSocket.start(GAME_PORT);
        } catch (Exception e) {
            if (!(e instanceof BindException)) {
                throw e;
            }
        }
    }

    /** The first request loads the server's classes: made here, not on the app's request timeout. */
    private static void warmUp() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + REST_PORT + "/api/currentlig").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        connection.getInputStream().readAllBytes();
        connection.disconnect();
    }
}
