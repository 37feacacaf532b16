/* Stand-in for the app's ad layer (no ad SDK here): events of a menu ad bound to a view. */
package ads.menu.listener;

import com.dradera.menuwrap.bean.MenuWrap;

import app.adsdk.view.MenuWrapAdView;

public abstract class MenuWrapListener {

    public void onAdLoaded(MenuWrapAdView adView) {
    }

    public void onAdRendered(MenuWrap menuWrap) {
    }

    public void onAdExposed(MenuWrapAdView adView) {
    }

    public void onAdClicked(MenuWrapAdView adView) {
    }

    public void onAdClosed(MenuWrapAdView adView) {
    }

    public void onAdFailed(MenuWrapAdView adView) {
    }
}
