/* Stand-in for the app's ad layer (no ad SDK here): what a shown ad reports; each caller overrides what it needs. */
package ads.core.callback;

import sdk.core.adbase.model.AdObject;

public interface AdCallback {

    default void onShow(AdObject ad) {
    }

    default void onClick(AdObject ad) {
    }

    default void onDismiss(AdObject ad) {
    }

    default void onFinish(AdObject ad) {
    }

    default void onError(int code, String message) {
    }

    /**
     * A menu ad view shown through MenuWrapAdView.show has ended (closed or failed).
     */
    default void onAdFinished(String message) {
    }

    /** A rewarded video's events (RewardAd.show). */
    default void onAdShow() {
    }

    default void onVideoComplete() {
    }

    default void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
    }

    default void onAdFinish() {
    }

    default void onAdClose() {
    }

    default void onVideoError() {
    }

    default void onSkippedVideo() {
    }
}
