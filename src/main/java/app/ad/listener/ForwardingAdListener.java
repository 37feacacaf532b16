/*
 * Passes each ad callback, both errors and loaded view lists, unchanged to a wrapped AdListener.
 * The public delegate field can be replaced at any time, and it must be non-null when a callback
 * arrives.
 */
package app.ad.listener;

import com.dradera.basead.result.ZlAdError;

import app.adsdk.listener.AdListener;
import app.adsdk.view.MenuWrapAdView;

import java.util.List;

public class ForwardingAdListener implements AdListener {
    public AdListener delegate;

    public ForwardingAdListener(AdListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(ZlAdError zlAdError) {
        delegate.onError(zlAdError);
    }

    @Override
    public void onADLoaded(List<? extends MenuWrapAdView> nativeViewList) {
        delegate.onADLoaded(nativeViewList);
    }
}
