/* Stand-in for the app's menu ad manager (no ad SDK here). Menu ad requests come back with no ad, so no ad
 * view is ever held: ad rows and slots stay out, and binding, releasing and unlock calls have nothing to do. */
package ads.menu.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.NetworkUtils;
import com.dradera.basead.bean.LoadRewardVideoParam;
import com.dradera.basead.result.ZlAdError;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.UnionadcxConfig;
import com.dradera.menuwrap.bean.MenuWrap;

import java.util.List;

import ad.check.AdChecker;
import ads.core.AdRequest;
import ads.menu.listener.MenuWrapListener;
import app.adsdk.view.MenuWrapAdView;
import app.core.ad.model.RewardAd;
import app.core.union.callback.reward.AdLoadListener;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import lib.common.ad.params.AdParams;
import lib.common.manager.core.MenuConfig;

public class AdManager {
    private static final AdManager instance = new AdManager();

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
     * One result per request, in order; none gets an ad.
     */
    public Observable<MenuRequestResult> requestAds(List<AdRequest> requests) {
        return Observable.fromIterable(requests).map(new Function<AdRequest, MenuRequestResult>() {
            @Override
            public MenuRequestResult apply(AdRequest request) {
                return new MenuRequestResult(request.getMenuWrap(), false);
            }
        });
    }

    /**
     * Requests the menu's ad ahead of its row; the answer is the same "no ad".
     */
    public void preloadAd(MenuWrap menuWrap) {
    }

    public MenuWrapAdView getAdView(MenuWrap menuWrap) {
        return null;
    }

    public void prepareAd(MenuWrap menuWrap, View itemView) {
    }

    public void bindContainer(MenuWrap menuWrap, ViewGroup container) {
    }

    public void loadAd(MenuWrap menuWrap, Context context, ViewGroup container, View clickView, AdParams params,
                       MenuWrapListener listener) {
    }

    public void destroyAd(MenuWrap menuWrap) {
    }

    public void recycleMenus(List<MenuWrap> menuWraps) {
    }

    public void unregister(MenuConfig menuConfig) {
    }

    /**
     * The screen was unlocked: the unlock interstitial would show here.
     */
    public void onUnlock() {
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
