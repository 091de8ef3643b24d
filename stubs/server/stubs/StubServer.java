package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.util.concurrent.CountDownLatch;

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

    /** For the start runner: starts the servers and blocks. */
    public static void main(String[] args) throws InterruptedException {
        startOnce();
        new CountDownLatch(1).await();
    }
}
