/*
 * Reads a pid and an optional type from the query string of the "gotoUrl" extra. It loads a reward
 * video ad through AdManager under a 10 second timeout, shows the ad when it is ready, and then
 * closes itself. The listener from createAdListener drives the flow: an error gets one retry, and
 * a load shows the ad at once, except for csjm ads, which wait for onAdCached. timeoutTask,
 * startCountDown and stopCountDown share handler, and once timeoutTask sets timedOut, later load
 * callbacks are ignored. RewardAdCallback sets RESULT_OK and posts a numbered ModeHolder event for
 * each playback stage.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.album.xuancai.R;
import com.dradera.basead.AdPlatform;
import com.dradera.basead.bean.LoadRewardVideoParam;
import com.dradera.basead.result.ZlAdError;
import com.dradera.menuwrap.bean.UnionadcxConfig;

import ads.core.callback.AdCallback;
import app.core.ad.model.RewardAd;
import app.debug.model.ModeHolder;
import app.core.base.stats.AdStats;
import app.base.BaseActivity;
import app.util.DeviceIdHelper;
import app.util.NetworkMonitor;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import app.core.config.ad.AdTypeConfig;
import common.util.Logger;
import app.core.report.AdReporter;
import analytics.AnalyticsReporter;
import org.greenrobot.eventbus.EventBus;
import app.core.union.callback.reward.AdLoadListener;
import ads.menu.manager.AdManager;

/**
 * 激励视频的中转页面
 */
public class RewardVideoTransitActivity extends BaseActivity {

    /**
     * Set only for csjm ads, between onAdLoad and onAdCached; while it is non-null, onResume
     * finishes the page.
     */
    public RewardAd rewardAd;

    public Handler handler = new Handler();
    /**
     * Cleared before the single retry in onAdError, so a second error ends the page.
     */
    public boolean canRetry = true; // 加载出错时是否还可以重新加载一次
    /**
     * Set by timeoutTask and reset by startCountDown; onAdError and showAd return early while it
     * is true.
     */
    public boolean timedOut; //广告加载是否超时
    public ProgressBar progressBar;
    /**
     * adType falls back to the AdTypeConfig default when the url has no type parameter.
     */
    public String pid, adType = null;
    public LoadRewardVideoParam loadParam = null;

    @Override
    public boolean hasInsetLayout() {
        return false;
    }

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, RewardVideoTransitActivity.class);
        intent.putExtra("gotoUrl", url);
        return intent;
    }

    public static void start(Context context, String url) {
        Intent intent = createIntent(context, url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes at once instead of loading a second ad.
        if (savedInstanceState != null) {
            finishWithoutAnimation();
            return;
        }
        StatusBarUtils.setStatusBarDarkMode(true, this);
        setContentView(R.layout.activity_reward_video_transit);
        progressBar = findViewById(R.id.progressBar);
        String gotoUrl = getIntent().getStringExtra("gotoUrl");
        Logger.debug("激励视频", "onCreate: " + gotoUrl);
        Uri uri = null;
        adType = null;

        if (!TextUtils.isEmpty(gotoUrl)) {
            uri = Uri.parse(gotoUrl);
            pid = uri.getQueryParameter("pid");
            adType = uri.getQueryParameter("type");
        }
        // A missing url or a url without pid leaves pid empty, so nothing is loaded.
        if (TextUtils.isEmpty(pid)) {
            finishWithoutAnimation();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            // 设置激励视频参数
            loadParam = new LoadRewardVideoParam();
            loadParam.setUserId(DeviceIdHelper.getInstance().getHashedAndroidId());

            // 根据默认配置取值
            if (TextUtils.isEmpty(adType)) {
                adType = AdTypeConfig.getInstance().getDefaultType();
            }

            // The countdown starts before the load call, so a load that never calls back still
            // ends through timeoutTask.
            startCountDown();
            //加载激励视频
            AdManager.getInstance().loadRewardVideo(pid, adType, this, loadParam, createAdListener());
        }
    }

    /**
     * Each call returns a new listener with its own configItem, so the retry does not reuse the
     * first attempt's config.
     */
    public final AdLoadListener createAdListener() {
        return new AdLoadListener() {
            public UnionadcxConfig.Item configItem;

            @Override
            public void onAdError(ZlAdError error) {
                Logger.debug("激励视频", "激励视频加载失败: " + error + ", " + Thread.currentThread());
                // After a timeout the page is already finishing, so a late error is dropped.
                if (timedOut) return;
                stopCountDown();
                // Posting through handler runs the retry or the failure handling on the handler's
                // thread, and onDestroy can still cancel it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 还没重新加载过，再加载一次
                        if (canRetry) {
                            canRetry = false;
                            // The retry gets its own 10 s limit, as the first load's was stopped above.
                            startCountDown();
                            AdManager adManager = AdManager.getInstance();
                            adManager.loadRewardVideo(pid,
                                    adType,
                                    RewardVideoTransitActivity.this,
                                    loadParam,
                                    createAdListener());
                        } else {
                            // 加载失败
                            progressBar.setVisibility(View.GONE);
                            finishWithoutAnimation();
                            // The toast tells a missing connection apart from other load failures.
                            if (!NetworkMonitor.getInstance().isConnected()) {
                                ToastUtils.show3("网络错误，请重试");
                            } else {
                                ToastUtils.show3("加载失败，请重试");
                            }
                        }
                    }
                });
            }

            @Override
            public void onAdLoad(RewardAd ad) {
                Logger.debug("激励视频", "onRewardVideoAdLoad: " + ad.getPlatform());
                // csjm ads are held until onAdCached, and other platforms are shown at once;
                // ModeHolder(0) is posted in both cases.
                if (AdPlatform.csjm.name().equals(ad.getPlatform())) {
                    rewardAd = ad;
                } else {
                    showAd(ad);
                }
                EventBus.getDefault().post(new ModeHolder(0));

            }

            @Override
            public void onAdCached(RewardAd ad) {
                Logger.debug("激励视频", "onRewardVideoCached");
                // Only the csjm ad stored by onAdLoad is shown here, so a cache callback alone
                // does nothing.
                if (rewardAd != null && AdPlatform.csjm.name().equals(rewardAd.getPlatform())) {
                    showAd(rewardAd);
                }
            }

            public final void showAd(final RewardAd ad) {
                // stopCountDown runs before show so the timeout cannot close the page while the ad
                // plays.
                if (timedOut) return;
                stopCountDown();
                ad.setInteractionListener(new RewardAdCallback(ad));
                ad.show(RewardVideoTransitActivity.this);

                AdReporter.reportShow(ad);
                AdStats.onShow(ad);
                // The report needs an item from onConfig; its value joins pid, "+", platform and
                // item id, e.g. "p1", "gdt", 7 gives "p1+gdt7".
                if (configItem != null) {
                    AnalyticsReporter.report("", pid + "+" + ad.getPlatform() + "" + configItem.getId());
                }
            }

            @Override
            public void onConfig(UnionadcxConfig config, UnionadcxConfig.Item item) {
                this.configItem = item;
            }
        };
    }


    @Override
    public void onBackPressed() {
        finishWithoutAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout and any posted retry so neither runs on a destroyed page.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 广告加载超时任务
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug("激励视频", "啊哦，加载超时了");
            timedOut = true;
            progressBar.setVisibility(View.GONE);
            finishWithoutAnimation();
            ToastUtils.show3("加载超时，请重试");
        }
    };

    //开始广告加载倒计时
    public final void startCountDown() {
        if (handler == null) {
            handler = new Handler();
        }
        timedOut = false;
        // 10 * 1000 ms is a 10 second limit for each load attempt.
        handler.postDelayed(timeoutTask, 10 * 1000);
    }

    // 终止广告加载超时任务
    public final void stopCountDown() {
        if (null != handler) {
            // This removes every pending message, not only timeoutTask; onAdError posts its
            // runnable after this call, so that runnable survives.
            handler.removeCallbacksAndMessages(null);
            Logger.debug("激励视频", "stopCountDown");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because rewardAd is assigned only for csjm loads, any resume after such an ad arrives
        // closes the page.
        if (rewardAd != null) {
            finishWithoutAnimation();
        }
    }

    /**
     * Turns playback callbacks into the activity result and ModeHolder events, keeping the ad for
     * the finish reports.
     */
    public class RewardAdCallback implements AdCallback {
        public final RewardAd ad;

        public RewardAdCallback(RewardAd ad) {
            this.ad = ad;
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
            Logger.debug("激励视频", "onRewardVerify: " + rewardVerify);
            // Only a verified reward sets RESULT_OK, but event 6 carries the flag either way.
            if (rewardVerify) {
                setResult(RESULT_OK);
            }
            EventBus.getDefault().post(new ModeHolder(6, rewardVerify));
        }

        @Override
        public void onAdFinish() {
            AdReporter.reportFinish(ad);
            AdStats.onFinish(ad);
            EventBus.getDefault().post(new ModeHolder(2));
        }

        @Override
        public void onAdClose() {
            Logger.debug("激励视频", "onAdClose");
            EventBus.getDefault().post(new ModeHolder(3));
            // The page closes with whatever result was set earlier, which stays the Android
            // default of RESULT_CANCELED unless verification or completion set it.
            finish();
        }

        @Override
        public void onAdShow() {
            Logger.debug("激励视频", "onAdShow");
            EventBus.getDefault().post(new ModeHolder(1));
        }

        @Override
        public void onVideoComplete() {
            Logger.debug("激励视频", "onVideoComplete");
            // Completion sets RESULT_OK even without reward verification.
            setResult(RESULT_OK);
            EventBus.getDefault().post(new ModeHolder(4));
        }

        @Override
        public void onVideoError() {
            Logger.debug("激励视频", "onVideoError");
            EventBus.getDefault().post(new ModeHolder(5));
        }

        /**
         * Skipping changes neither the result nor posts an event.
         */
        @Override
        public void onSkippedVideo() {
        }

    }
}
