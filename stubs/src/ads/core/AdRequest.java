/* Stand-in for the app's ad layer (no ad SDK here): a menu ad request, the menu and the size asked for. */
package ads.core;

import android.content.Context;

import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menuwrap.bean.MenuWrap;

public class AdRequest {
    private final MenuWrap menuWrap;
    private final ZlAdSize adSize;

    private AdRequest(MenuWrap menuWrap, ZlAdSize adSize) {
        this.menuWrap = menuWrap;
        this.adSize = adSize;
    }

    public MenuWrap getMenuWrap() {
        return menuWrap;
    }

    public static class AdRequestBuilder {
        private final MenuWrap menuWrap;
        private ZlAdSize adSize = new ZlAdSize();

        public AdRequestBuilder(MenuWrap menuWrap, Context context) {
            this.menuWrap = menuWrap;
        }

        public AdRequestBuilder setAdSize(ZlAdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(menuWrap, adSize);
        }
    }
}
