/* Stand-in for the ad SDK's full-screen video load callback (no ad SDK here). */
package modules.core.adsdk.callback;

import com.dradera.basead.result.ZlAdError;

import modules.core.adsdk.ad.FullScreenAd;

public interface AdLoadCallback {
    void onError(ZlAdError error);

    void onLoaded(FullScreenAd ad);

    void onCached(FullScreenAd ad);
}
