/* Server stand-in: the test rule that starts it and points the app at it. */
package stubserver;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Test rule: starts the server stand-in on a free port of 127.0.0.1 and points the app at it (the
 * system property app.server.url that ServerUrls reads); stops it after the test.
 */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("app.server.url", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("app.server.url");
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on other threads and are
     * handed to the main thread); fails after 30 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's reply");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
