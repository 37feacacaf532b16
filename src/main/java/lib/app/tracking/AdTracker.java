package lib.app.tracking;

import sdk.core.adbase.model.AdObject;

/**
 * Counts the interstitials shown and clicked in this session.
 */
public class AdTracker {
    static int showCount;
    static int clickCount;

    public static void trackShow(AdObject ad) {
        showCount++;
    }

    public static void trackClick(AdObject ad) {
        clickCount++;
    }
}
