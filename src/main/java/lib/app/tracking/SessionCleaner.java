package lib.app.tracking;

/**
 * Starts a new ad session: the counts of AdTracker begin again.
 */
public class SessionCleaner {

    public static void clean() {
        AdTracker.showCount = 0;
        AdTracker.clickCount = 0;
        AdTracker.closeCount = 0;
    }
}
