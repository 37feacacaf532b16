/*
 * Loads a full-screen video ad named by the pid and type query parameters of the gotoUrl extra,
 * shows it once it is cached, and then finishes itself without animation. A 10-second timeout,
 * started just before the load, races the load callbacks. A callback that arrives first stops the
 * countdown. A timeout that fires first closes the screen and sets timedOut, which the callbacks
 * check before touching any view. Missing parameters, an unknown platform or a load error also
 * close the screen.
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
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.basead.result.ZlAdError;

import modules.core.adloader.AdLoader;
import modules.core.adsdk.ad.FullScreenAd;
import modules.core.adsdk.callback.AdLoadCallback;
import modules.core.app.ad.AdHelper;
import app.base.BaseActivity;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import lib.app.utils.android.ActivityUtils;
import common.util.DensityUtil;
import common.util.Logger;
import lib.app.tracking.AdTracker;

public class FullVideoTransitActivity extends BaseActivity {

    public static Intent createIntent(Context context, String gotoUrl) {
        Intent intent = new Intent(context, FullVideoTransitActivity.class);
        intent.putExtra("gotoUrl", gotoUrl);
        return intent;
    }

    @Override
    public boolean hasInsetLayout() {
        return false;
    }

    public Handler handler;
    /**
     * Set only by the timeout; once it is true, late load callbacks skip their UI work because the
     * screen is already closing.
     */
    public boolean timedOut;
    public ProgressBar progressBar;

    /**
     * Fires 10000 ms after startCountDown unless stopCountDown removes it first.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("FullScreenVideoAd", "啊哦，加载超时了");
            timedOut = true;
            progressBar.setVisibility(View.GONE);
            finishWithoutAnimation();
            ToastUtils.show3("加载超时，请重试");
        }
    };

    public FullVideoTransitActivity() {
        // Handler() binds to the looper of the thread constructing the activity, so the timeout
        // runs on that thread.
        handler = new Handler();
    }

    public final void startCountDown() {
        timedOut = false;
        handler.postDelayed(timeoutRunnable, 10000);
    }

    public final void stopCountDown() {
        // A null token removes every pending callback and message on this handler, which in this
        // class is only the timeout.
        handler.removeCallbacksAndMessages(null);
        Logger.debug("FullScreenVideoAd", "stopCountDown");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance does not reload the ad; it closes at once.
        if (savedInstanceState != null) {
            finishWithoutAnimation();
            return;
        }
        StatusBarUtils.setStatusBarDarkMode(false, this);
        setContentView(R.layout.activity_reward_video_transit);

        progressBar = findViewById(R.id.progressBar);
        String uri = getIntent().getStringExtra("gotoUrl");
        Logger.debug("FullScreenVideoAd", "onCreate: " + uri);
        String pid = null;
        String pla = null;
        if (!TextUtils.isEmpty(uri)) {
            Uri parse = Uri.parse(uri);
            pid = parse.getQueryParameter("pid");
            pla = parse.getQueryParameter("type");
        }

        AdPlatform platform = AdPlatform.get(pla);
        // Needs both parameters and a platform known to AdPlatform.get; otherwise the screen
        // closes without loading anything.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(pla) || platform == null) {
            finishWithoutAnimation();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        int screenWidth = DensityUtil.getScreenWidth(this);
        int screenHeight = DensityUtil.getScreenHeight(this);
        ZlAdSize zlAdSize = new ZlAdSize(screenWidth, screenHeight, screenWidth, screenHeight, screenWidth, screenHeight);
        // Started before the load call, so no callback can run ahead of the countdown it stops.
        startCountDown();

        AdLoader.loadFullScreenVideo(platform, pid, this, zlAdSize, new AdLoadCallback() {
            @Override
            public void onError(ZlAdError error) {
                Logger.debug("FullScreenVideoAd", "load FullScreenVideo onError: " + error);
                stopCountDown();
                if (!timedOut && !ActivityUtils.isDestroyed(FullVideoTransitActivity.this.getActivity())) {
                    progressBar.setVisibility(View.GONE);
                    ToastUtils.show3("加载失败，请重试");
                    finishWithoutAnimation();
                }
            }

            @Override
            public void onLoaded(FullScreenAd ad) {
                // Only logs; the ad is shown from onCached.
                Logger.debug("FullScreenVideoAd", "onFullScreenVideoAdLoad");
            }

            @Override
            public void onCached(FullScreenAd fullScreenAd) {
                Logger.debug("FullScreenVideoAd", "onFullScreenVideoCached");
                stopCountDown();
                if (!timedOut && !ActivityUtils.isDestroyed(FullVideoTransitActivity.this)) {
                    fullScreenAd.setInteractionListener(new AdInteractionListener());
                    // Shown before this screen finishes, so the ad takes over as the transit
                    // screen closes.
                    fullScreenAd.show(FullVideoTransitActivity.this, null);
                    AdTracker.trackShow(fullScreenAd);
                    AdHelper.markShown(fullScreenAd);
                    finishWithoutAnimation();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot fire on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Back presses are ignored, so the screen leaves only through the load result or the timeout.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Being static, it keeps no reference to the activity, which finishes right after show; only
     * the close event is acted on.
     */
    public static class AdInteractionListener implements FullScreenAd.InteractionListener {

        @Override
        public void onAdShow(FullScreenAd ad) {

        }

        @Override
        public void onAdBarClick(FullScreenAd ad) {

        }

        @Override
        public void onAdClose(FullScreenAd ad) {
            AdTracker.trackClose(ad);
            AdHelper.markClosed(ad);
        }

        @Override
        public void onVideoComplete(FullScreenAd ad) {

        }

        @Override
        public void onVideoSkip(FullScreenAd ad) {

        }
    }
}
