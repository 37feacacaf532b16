package app.support.login;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.dradera.app.fragments.WebFragment;

import app.login.manager.UserSession;

/**
 * The JS API of the web pages: a page that needs a signed-in user calls {@code login}; the login
 * screen's result comes back to the fragment (request 102) and reloads the page.
 */
public class FragmentLoginBridge {
    private WebFragment fragment;
    private final ViewGroup webParent;

    public FragmentLoginBridge(WebFragment fragment, ViewGroup webParent) {
        this.fragment = fragment;
        this.webParent = webParent;
    }

    @JavascriptInterface
    public Object login(Object args) {
        // JS calls come on a background thread; the login screen is opened on the main thread.
        webParent.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.startActivityForResult(UserSession.getInstance().getLoginIntent(fragment.getActivity()), 102);
                }
            }
        });
        return null;
    }

    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null && UserSession.getInstance().isLoggedIn()) {
            fragment.reload();
        }
    }

    public void destroy() {
        fragment = null;
    }
}
