package lib.app.main.dialog;

import android.app.Activity;

import com.dradera.menuwrap.bean.MenuWrap;

import ads.core.callback.AdCallback;
import ads.menu.manager.AdManager;
import app.adsdk.view.MenuWrapAdView;
import app.ui.dialog.InterstitialAdDialog;

/**
 * The launch pop-up of a menu ad: shows the ad held for the menu and closes when it ends. Without
 * an ad it does not open.
 */
public class MenuAdDialog extends InterstitialAdDialog {

    public MenuAdDialog(Activity activity, MenuWrap menuWrap) {
        super(activity, menuWrap);
    }

    @Override
    public void show() {
        MenuWrapAdView adView = AdManager.getInstance().getAdView(menuWrap);
        if (adView == null) {
            return;
        }
        super.show();
        AdManager.getInstance().bindContainer(menuWrap, adContainer);
        adView.show(activity, new AdCallback() {
            @Override
            public void onAdFinished(String message) {
                dismiss();
            }
        });
        onAdShown();
    }
}
