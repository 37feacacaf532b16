package app.core.report;

import analytics.AnalyticsReporter;
import app.core.ad.model.RewardAd;

/**
 * Reports rewarded-video shows and completions to analytics, labelled with platform and placement.
 */
public class AdReporter {

    public static void reportShow(RewardAd ad) {
        AnalyticsReporter.report("ad_reward_show", ad.getPlatform() + "+" + ad.getPid());
    }

    public static void reportFinish(RewardAd ad) {
        AnalyticsReporter.report("ad_reward_finish", ad.getPlatform() + "+" + ad.getPid());
    }
}
