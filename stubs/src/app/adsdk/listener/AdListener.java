/* Stand-in for the app's ad layer (no ad SDK here): the answer to a native ad load. */
package app.adsdk.listener;

import com.dradera.basead.result.ZlAdError;

import java.util.List;

import app.adsdk.view.MenuWrapAdView;

public interface AdListener {

    void onError(ZlAdError error);

    void onADLoaded(List<? extends MenuWrapAdView> ads);
}
