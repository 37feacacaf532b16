/* Stand-in for the ad SDK's rewarded video (no ad SDK here): showing it plays nothing and reports, in order,
 * shown, completed, reward verified, finished and closed, so the code that waits on it runs on. */
package app.core.ad.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ads.core.callback.AdCallback;

public class RewardAd {
    private final String pid;
    private final String platform;
    private AdCallback listener;

    public RewardAd(String pid, String platform) {
        this.pid = pid;
        this.platform = platform;
    }

    public String getPid() {
        return pid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setInteractionListener(AdCallback listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        final AdCallback callback = listener;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShow();
                callback.onVideoComplete();
                callback.onRewardVerify(true, 1, "reward");
                callback.onAdFinish();
                callback.onAdClose();
            }
        });
    }
}
