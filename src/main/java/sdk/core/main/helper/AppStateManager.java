package sdk.core.main.helper;

import android.app.Activity;

import com.album.xuancai.R;
import com.dradera.basead.AdPlatform;
import com.dradera.basead.AdType;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menuwrap.bean.MenuWrap;

import ads.core.callback.AdCallback;
import app.manager.ConfigManager;
import lib.app.main.manager.PopupMenuLoader;
import sdk.core.ads.AdLauncher;

/**
 * The main screens' shared state: the interstitial shown on the Nth tab switch (N is the OMC param
 * "Tab_AdCount", none when unset; the ad is the main_popup menu's interstitial placement), and
 * whether a wake-up splash is to be shown before anything else.
 */
public class AppStateManager {
    private static AppStateManager instance;

    public boolean wakeUp;

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public int getCount() {
        try {
            return Integer.parseInt(ConfigManager.getConfig("Tab_AdCount"));
        } catch (Exception e) {
            return 0;
        }
    }

    public void showPending(Activity activity) {
        for (MenuWrap wrap : new PopupMenuLoader(activity).getMenuWraps()) {
            AdType adType = wrap.getCurrentItemWrap().getAdType();
            if (adType != null && adType.type == AdType.Type.INTERACTION) {
                int width = activity.getResources().getDimensionPixelSize(R.dimen.imf_screen_small_width);
                AdLauncher.showInterstitial(activity, new ZlAdSize(width, 0), wrap.getPid(), null, AdPlatform.csj, new AdCallback() {
                });
                return;
            }
        }
    }
}
