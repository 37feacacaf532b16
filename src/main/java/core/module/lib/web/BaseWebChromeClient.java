package core.module.lib.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that also declares the file chooser callback of the old WebViews (before 5.0),
 * which they call by name.
 */
public class BaseWebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        filePathCallback.onReceiveValue(null);
    }
}
