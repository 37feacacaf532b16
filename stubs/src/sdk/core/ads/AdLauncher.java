/* Stand-in for the app's ad layer (no ad SDK here): interstitials. No ad can be had, so an interstitial reports
 * "no ad" and back is never held for one. */
package sdk.core.ads;

import android.app.Activity;

import com.dradera.basead.AdPlatform;
import com.dradera.basead.bean.ZlAdSize;

import java.util.Map;

import ads.core.callback.AdCallback;

public class AdLauncher {
    public static final int ERROR_NO_AD = 20001;
    /** The placement of the last interstitial asked for (read back by the tests). */
    public static String lastPid;

    public static void showInterstitial(Activity activity, ZlAdSize size, String pid, Map<String, Object> extras,
                                        AdPlatform platform, AdCallback callback) {
        lastPid = pid;
        callback.onError(ERROR_NO_AD, "no ad for " + platform + " placement " + pid);
    }

    /**
     * True when an ad is shown on back, and onExit then runs once it closes; without one, false.
     */
    public static boolean interceptBack(Activity activity, AdPlatform platform, Runnable onExit) {
        return false;
    }
}
