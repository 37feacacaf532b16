package app.ads;

import android.view.View;
import android.widget.ImageView;

import com.dradera.menuwrap.bean.MenuWrap;

import ads.menu.manager.AdManager;

/**
 * The ad mark of a menu row shows only while an ad is held for the menu.
 */
public class AdLogoHelper {

    public static void bindLogo(ImageView logoView, MenuWrap menuWrap) {
        logoView.setVisibility(AdManager.getInstance().getAdView(menuWrap) != null ? View.VISIBLE : View.GONE);
    }
}
