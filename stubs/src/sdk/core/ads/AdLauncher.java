/* Stand-in for the app's ad layer (no ad SDK here): interstitials. An interstitial is the plain ad (PlainAdView) in
 * a dialog of its own: it reports shown, its clicks, and dismissed once it is closed; offline it reports "no ad".
 * Back is never held for one. */
package sdk.core.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.blankj.utilcode.util.NetworkUtils;
import com.dradera.basead.AdPlatform;
import com.dradera.basead.bean.ZlAdSize;

import java.util.Map;

import ads.core.callback.AdCallback;
import ads.menu.listener.MenuWrapListener;
import app.adsdk.view.MenuWrapAdView;
import app.adsdk.view.PlainAdView;

public class AdLauncher {
    public static final int ERROR_NO_AD = 20001;
    /** The placement of the last interstitial asked for (read back by the tests). */
    public static String lastPid;

    public static void showInterstitial(Activity activity, ZlAdSize size, String pid, Map<String, Object> extras,
                                        AdPlatform platform, final AdCallback callback) {
        lastPid = pid;
        if (!NetworkUtils.isConnected()) {
            callback.onError(ERROR_NO_AD, "no ad for " + platform + " placement " + pid);
            return;
        }
        final PlainAdView adView = new PlainAdView(pid, platform);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView.getView(activity));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onDismiss(adView.ad);
            }
        });
        adView.listen(new MenuWrapListener() {
            @Override
            public void onAdClosed(MenuWrapAdView view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        adView.show(activity, callback);
    }

    /**
     * True when an ad is shown on back, and onExit then runs once it closes; without one, false.
     */
    public static boolean interceptBack(Activity activity, AdPlatform platform, Runnable onExit) {
        return false;
    }
}
