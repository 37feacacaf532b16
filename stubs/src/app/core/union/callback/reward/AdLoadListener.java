/* Stand-in for the ad SDK's rewarded-video load callback (no ad SDK here). */
package app.core.union.callback.reward;

import com.dradera.basead.result.ZlAdError;
import com.dradera.menuwrap.bean.UnionadcxConfig;

import app.core.ad.model.RewardAd;

public interface AdLoadListener {

    void onAdError(ZlAdError error);

    void onAdLoad(RewardAd ad);

    void onAdCached(RewardAd ad);

    void onConfig(UnionadcxConfig config, UnionadcxConfig.Item item);
}
