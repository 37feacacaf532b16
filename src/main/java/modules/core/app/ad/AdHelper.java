package modules.core.app.ad;

import modules.core.adsdk.ad.FullScreenAd;

/**
 * Remembers the full-screen video on screen, from its show until its close.
 */
public class AdHelper {
    public static FullScreenAd showing;

    public static void markShown(FullScreenAd ad) {
        showing = ad;
    }

    public static void markClosed(FullScreenAd ad) {
        if (showing == ad) {
            showing = null;
        }
    }
}
