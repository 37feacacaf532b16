package lib.app.tracking;

import sdk.core.adbase.model.AdObject;

/**
 * Counts the interstitials shown and clicked in this session.
 */
public class AdTracker {
    static int showCount;
    static int clickCount;
    static int closeCount;

    public static void trackShow(AdObject ad) {
        showCount++;
    }

    public static void trackClick(AdObject ad) {
        clickCount++;
    }

    public static void trackClose(AdObject ad) {
        closeCount++;
    }
}
