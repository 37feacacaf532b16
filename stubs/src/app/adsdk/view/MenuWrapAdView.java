/* Stand-in for the app's ad layer (no ad SDK here): a loaded menu ad (the stand-in's is PlainAdView). */
package app.adsdk.view;

import android.app.Activity;

import ads.core.callback.AdCallback;

public interface MenuWrapAdView {

    /**
     * True for an ad that renders its own view, false for a native ad the app lays out.
     */
    boolean isExpress();

    /**
     * The platform's name, as AdPlatform.name(), or null for an ad of none.
     */
    String getPlatform();

    void show(Activity activity, AdCallback callback);
}
