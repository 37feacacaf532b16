/*
 * Hosts the ad SDK's CampaignFragment full screen for one place id taken from the launching
 * intent, and acts on the fragment's requests. onCreate binds the back icon and then adds the
 * fragment. The fragment's callback either passes an accepted link to XiaomanTaskManager or, for
 * ad type "1", starts RewardVideoTransitActivity and remembers the request id. Reward-video
 * progress then arrives as ModeHolder events over EventBus and is reported to the fragment under
 * that stored id. Back navigation, from the toolbar icon or the system button, goes through the
 * fragment and closes the page only when the fragment reports success.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.bx.adsdk.AdSdk;
import com.bx.adsdk.CampaignCallback;
import com.bx.adsdk.CampaignFragment;
import com.dradera.app.model.JsBridgeBean;
import com.dradera.app.model.XiaomanModel;

import app.base.BaseActivity;
import app.cache.XiaomanTaskManager;
import app.debug.model.ModeHolder;
import app.login.manager.UserSession;
import app.util.StatusBarUtils;
import common.util.Logger;
import common.util.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class XiaomanActivity extends BaseActivity {
    public ImageView backButton;
    /**
     * Read from the "placeId" extra in initCampaignFragment, so it is null until that runs. It is
     * also handed to XiaomanTaskManager as the title when a link is accepted.
     */
    public String placeId;
    public CampaignFragment campaignFragment;
    /**
     * Set from the latest showAd payload and null before the first one. Every ModeHolder report
     * uses it, so a newer showAd changes the id that later events report against.
     */
    public String requestId;

    // set by reward events 4 and 6; on event 3 it picks setVideoClose over setVideoSkip
    public boolean videoClosed = false;

    /**
     * Builds the same intent as start, but does not launch it and skips the AdSdk.click call that
     * start makes first.
     */
    public static Intent createIntent(Context activity, String placeId) {
        Intent intent = new Intent(activity, XiaomanActivity.class);
        intent.putExtra("placeId", placeId);
        return intent;
    }

    public static void start(Context activity, String placeId) {
        // Records the click for this place under the current user id before the page opens; the
        // last two arguments are passed as empty strings.
        AdSdk.click(UserSession.getInstance().getUid(), placeId, "", "");
        Intent intent = new Intent(activity, XiaomanActivity.class);
        intent.putExtra("placeId", placeId);
        activity.startActivity(intent);
    }

    /**
     * Appends "pid=" and the raw pid to the fixed reward prefix with no URL encoding; for pid 77
     * the result ends in "?pid=77".
     */
    public final String buildRewardUrl(String pid) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://com.album.xuancai/reward?");
        stringBuilder.append("pid=");
        stringBuilder.append(pid);
        return stringBuilder.toString();
    }

    public final void initCampaignFragment() {
        // Each call creates a new fragment for the current user id; onCreate calls this once,
        // after initViews.
        CampaignFragment campaignFragment = CampaignFragment.newInstance(UserSession.getInstance().getUid());
        placeId = getIntent().getStringExtra("placeId");
        campaignFragment.setPlaceId(placeId);
        campaignFragment.setAdSources("1");
        campaignFragment.setCallback(new CampaignCallback() {
            @Override
            public void openPage(String url, String placeId) {
                super.openPage(url, placeId);
                // The url argument holds a JSON payload that is parsed into XiaomanModel. An empty
                // link, or one without the app's own host prefix, is ignored and the page stays
                // open.
                XiaomanModel xiaomanModel = JsonUtil.fromJson(url, XiaomanModel.class);
                if (!TextUtils.isEmpty(xiaomanModel.getLinkUrl()) && xiaomanModel.getLinkUrl().startsWith("https://com.album.xuancai/")) {
                    Logger.log("XIAOMAN -- LinkUrl " + xiaomanModel.getLinkUrl());
                    XiaomanTaskManager.getInstance().setUrl(xiaomanModel.getLinkUrl());
                    XiaomanTaskManager.getInstance().setTitle(XiaomanActivity.this.placeId);
                    // For a share or edit action, MainDyActivity opens on top and this page stays
                    // in the stack. Any other accepted link closes this page, and the stored URL
                    // and title stay in XiaomanTaskManager.
                    if (XiaomanTaskManager.getInstance().isShareAction() || XiaomanTaskManager.getInstance().isEditAction()) {
                        startActivity(new Intent(XiaomanActivity.this, MainDyActivity.class));
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void showAd(String data) {
                super.showAd(data);
                // requestId is overwritten before the type is checked, so other ad types also
                // replace it; only type "1" starts the reward video.
                JsBridgeBean bean = JsonUtil.fromJson(data, JsBridgeBean.class);
                requestId = bean.requestId;
                switch (bean.adType) {
                    case "1":
                        RewardVideoTransitActivity.start(XiaomanActivity.this, buildRewardUrl(bean.pid));
                        break;
                }
            }
        });
        this.campaignFragment = campaignFragment;
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, although the add can then be lost if the state is restored.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fvContainer, campaignFragment);
        beginTransaction.commitAllowingStateLoss();
    }

    public final void initViews() {
        FrameLayout fvContainer = findViewById(R.id.fvContainer);
        FrameLayout fvBannerMiddle = findViewById(R.id.fvBannerMiddle);
        FrameLayout fvBannerBottom = findViewById(R.id.fvBannerBottom);
        backButton = findViewById(R.id.ivBack);
        // initViews runs before initCampaignFragment, so a click that arrives before the fragment
        // field is set does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XiaomanActivity.this.campaignFragment != null) {
                    XiaomanActivity.this.campaignFragment.backButtonClick(new CampaignFragment.CallBack() {
                        @Override
                        public void onSuccess(String adId) {
                            // Only onSuccess closes the page; onFailure is empty, so a failure
                            // leaves the page open.
                            finish();
                        }

                        @Override
                        public void onFailure(String adId, String msg) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Works like the toolbar back icon: once the fragment exists, back closes the page only
        // when backButtonClick reports success. Before that, the default back behaviour runs
        // directly.
        if (campaignFragment != null) {
            campaignFragment.backButtonClick(new CampaignFragment.CallBack() {
                @Override
                public void onSuccess(String adId) {
                    // The qualified XiaomanActivity.super is needed inside the anonymous callback
                    // to reach the activity's own default back handling.
                    XiaomanActivity.super.onBackPressed();
                }

                @Override
                public void onFailure(String adId, String msg) {
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_xiaoman);
        StatusBarUtils.setStatusBarDarkMode(false, this);
        // setNavigationBarColor exists only from Lollipop on, so older devices keep their default
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // initViews must run after setContentView so ivBack exists. initCampaignFragment then adds
        // the fragment to fvContainer from the same layout.
        initViews();
        initCampaignFragment();

    }

    /**
     * Translates ModeHolder.mode into fragment reports tagged with requestId: 0 load, 1 exposure
     * complete, 2 click complete, 3 end of video, 5 error. Modes 4 and 6 only change videoClosed,
     * and any other mode is ignored. Reports are dropped while campaignFragment is null.
     */
    @Subscribe
    public void onRewardState(ModeHolder modeHolder) {
        switch (modeHolder.mode) {
            case 3:
                if (videoClosed) {
                    if (campaignFragment != null) {
                        campaignFragment.setVideoClose(requestId);
                    }
                } else {
                    if (campaignFragment != null) {
                        campaignFragment.setVideoSkip(requestId);
                    }
                }
                break;
            case 2:
                if (campaignFragment != null) {
                    campaignFragment.setVideoClickComplete(requestId);
                }
                break;
            case 1:
                if (campaignFragment != null) {
                    campaignFragment.setVideoExposeComplete(requestId);
                }
                break;
            case 0:
                if (campaignFragment != null) {
                    campaignFragment.setVideoLoad(requestId);
                }
                break;
            case 4:
                videoClosed = true;
                break;
            case 5:
                if (campaignFragment != null) {
                    // The error code 0 and the text "msg" are fixed values passed regardless of
                    // the event.
                    campaignFragment.setVideoError(requestId, 0, "msg");
                }
                break;
            case 6:
                // Unlike mode 4, this can also clear the flag, because it copies the event's
                // enabled value.
                videoClosed = modeHolder.enabled;
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible, so the isRegistered check keeps register from
        // being repeated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs unregister under the opposite condition from onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
