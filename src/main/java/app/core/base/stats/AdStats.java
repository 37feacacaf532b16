package app.core.base.stats;

import app.core.ad.model.RewardAd;

/**
 * Counts the rewarded videos shown and watched to the end in this session.
 */
public class AdStats {
    public static int showCount;
    public static int finishCount;

    public static void onShow(RewardAd ad) {
        showCount++;
    }

    public static void onFinish(RewardAd ad) {
        finishCount++;
    }
}
