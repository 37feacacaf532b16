/*
 * Configures and tears down WebViews: setup sets JavaScript as asked and always turns on DOM
 * storage and wide-viewport overview layout, and release removes the view from its parent before
 * stopping and destroying it.
 */
package core.module.app.util;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    public static void setup(WebView webView, boolean javaScriptEnabled) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, pages laid out for a wide viewport start zoomed out to fit
        // the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Detaches and destroys the view; null is ignored.
     */
    public static void release(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
