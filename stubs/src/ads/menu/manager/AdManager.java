/* Stand-in for the app's menu ad manager (no ad SDK here). A menu ad request gets a plain ad (PlainAdView), held
 * for the menu until it is released; offline it gets no ad. Rows and slots bind the ad's view and hear it shown,
 * clicked and closed. An unlock opens the unlock page with the server's "function_guide" menu. */
package ads.menu.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.NetworkUtils;
import com.dradera.app.App;
import com.dradera.app.activitys.FullVideoTransitActivity;
import com.dradera.basead.bean.LoadRewardVideoParam;
import com.dradera.basead.result.ZlAdError;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.UnionadcxConfig;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.lockscreen.UserPresentDialogActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.check.AdChecker;
import ads.core.AdRequest;
import ads.menu.listener.MenuWrapListener;
import app.adsdk.view.MenuWrapAdView;
import app.adsdk.view.PlainAdView;
import app.core.ad.model.RewardAd;
import app.core.union.callback.reward.AdLoadListener;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import lib.common.ad.params.AdParams;
import lib.common.android.util.ActivityLauncher;
import lib.common.manager.core.MenuConfig;

public class AdManager {
    private static final AdManager instance = new AdManager();
    /** The ad held for each menu; requests run on any thread. */
    private final Map<MenuWrap, PlainAdView> adViews = Collections.synchronizedMap(new HashMap<MenuWrap, PlainAdView>());

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * A menu is an ad menu when AdChecker accepts it and its current item names a placement (pid).
     */
    public boolean isAdMenu(MenuWrap menuWrap) {
        return menuWrap != null && AdChecker.check(menuWrap.newMenuModel) && !TextUtils.isEmpty(menuWrap.getPid());
    }

    /**
     * An ad menu may be requested while no ad is held for it.
     */
    public boolean canRequest(MenuWrap menuWrap) {
        return isAdMenu(menuWrap) && getAdView(menuWrap) == null;
    }

    /**
     * One result per request, in order; each gets its ad, but offline none does.
     */
    public Observable<MenuRequestResult> requestAds(List<AdRequest> requests) {
        return Observable.fromIterable(requests).map(new Function<AdRequest, MenuRequestResult>() {
            @Override
            public MenuRequestResult apply(AdRequest request) {
                return new MenuRequestResult(request.getMenuWrap(), fill(request.getMenuWrap()));
            }
        });
    }

    /**
     * Requests the menu's ad ahead of its row.
     */
    public void preloadAd(MenuWrap menuWrap) {
        fill(menuWrap);
    }

    private boolean fill(MenuWrap menuWrap) {
        if (!NetworkUtils.isConnected()) {
            return false;
        }
        adViews.put(menuWrap, new PlainAdView(menuWrap.getPid(), null));
        return true;
    }

    public MenuWrapAdView getAdView(MenuWrap menuWrap) {
        return adViews.get(menuWrap);
    }

    public void prepareAd(MenuWrap menuWrap, View itemView) {
    }

    /**
     * Lays the held ad's view out in the container, in place of what it held.
     */
    public void bindContainer(MenuWrap menuWrap, ViewGroup container) {
        PlainAdView ad = adViews.get(menuWrap);
        if (ad == null) {
            return;
        }
        View view = ad.getView(container.getContext());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * The listener hears the held ad shown, then its clicks and its close.
     */
    public void loadAd(MenuWrap menuWrap, Context context, ViewGroup container, View clickView, AdParams params,
                       MenuWrapListener listener) {
        PlainAdView ad = adViews.get(menuWrap);
        if (ad != null) {
            ad.listen(listener);
        }
    }

    public void destroyAd(MenuWrap menuWrap) {
        adViews.remove(menuWrap);
    }

    public void recycleMenus(List<MenuWrap> menuWraps) {
        for (MenuWrap menuWrap : menuWraps) {
            destroyAd(menuWrap);
        }
    }

    public void unregister(MenuConfig menuConfig) {
        recycleMenus(menuConfig.getMenuWraps());
    }

    /**
     * The screen was unlocked: the unlock page opens with the first menu of the "function_guide" group,
     * its show and click event names, and the full-screen video page for its action.
     */
    public void onUnlock() {
        List<MenuWrap> menus = new MenuConfig(App.getContext(), "function_guide").getMenuWraps();
        if (menus.isEmpty()) {
            return;
        }
        UserPresentDialogActivity.menuWrap = menus.get(0);
        UserPresentDialogActivity.gotoClass = FullVideoTransitActivity.class;
        Intent intent = UserPresentDialogActivity.createIntent(App.getContext())
                .putExtra("functionguide_pop_show", "functionguide_pop_show")
                .putExtra("functionguide_pop_click", "functionguide_pop_click");
        ActivityLauncher.startActivity(App.getContext(), intent);
    }

    /**
     * Loads a rewarded video for the placement: offline it fails (no ad can load), otherwise the ad
     * loads and is cached at once; showing it reports a completed, rewarded view (RewardAd).
     */
    public void loadRewardVideo(final String pid, final String type, Activity activity, LoadRewardVideoParam param,
                                final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isConnected()) {
                    listener.onAdError(new ZlAdError(-1, "network unavailable"));
                    return;
                }
                RewardAd ad = new RewardAd(pid, type);
                listener.onConfig(new UnionadcxConfig(), new UnionadcxConfig.Item(pid));
                listener.onAdLoad(ad);
                listener.onAdCached(ad);
            }
        });
    }
}
