/* Stand-in for the ad SDK's full-screen video (no ad SDK here): showing it plays nothing and reports shown,
 * completed and closed. */
package modules.core.adsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dradera.basead.AdPlatform;

import sdk.core.adbase.model.AdObject;

public class FullScreenAd extends AdObject {
    private InteractionListener listener;

    public interface InteractionListener {
        void onAdShow(FullScreenAd ad);

        void onAdBarClick(FullScreenAd ad);

        void onAdClose(FullScreenAd ad);

        void onVideoComplete(FullScreenAd ad);

        void onVideoSkip(FullScreenAd ad);
    }

    public FullScreenAd(String pid, AdPlatform platform) {
        super(pid, platform);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, Object extra) {
        final InteractionListener callback = listener;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShow(FullScreenAd.this);
                callback.onVideoComplete(FullScreenAd.this);
                callback.onAdClose(FullScreenAd.this);
            }
        });
    }
}
