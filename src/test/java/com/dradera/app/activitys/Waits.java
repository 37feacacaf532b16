package com.dradera.app.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import httpclient.HttpClient;
import okhttp3.Dispatcher;
import stubserver.ServerRule;

/** Waiting in tests for what the app does on other threads, without fixed sleeps. */
public final class Waits {
    private Waits() {
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds (20 s at most). */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        runUntil(condition, 20);
    }

    /** The same with another limit, for work as slow as encoding a GIF on a busy machine. */
    public static void runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Runs the main looper until no request of the app is on its way and every reply has been
     * handled, so that what a test expects not to happen would have happened by then.
     */
    public static void quiet() throws Exception {
        Dispatcher requests = HttpClient.getInstance().getClient().dispatcher();
        ServerRule.await(() -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
