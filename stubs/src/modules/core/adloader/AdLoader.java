/* Stand-in for the ad SDK's full-screen video loader (no ad SDK here): offline the load fails, otherwise the
 * video loads and is cached at once; showing it reports a completed view (FullScreenAd). */
package modules.core.adloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.NetworkUtils;
import com.dradera.basead.AdPlatform;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.basead.result.ZlAdError;

import modules.core.adsdk.ad.FullScreenAd;
import modules.core.adsdk.callback.AdLoadCallback;

public class AdLoader {

    public static void loadFullScreenVideo(final AdPlatform platform, final String pid, Activity activity, ZlAdSize size,
                                           final AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isConnected()) {
                    callback.onError(new ZlAdError(-1, "network unavailable"));
                    return;
                }
                FullScreenAd ad = new FullScreenAd(pid, platform);
                callback.onLoaded(ad);
                callback.onCached(ad);
            }
        });
    }
}
