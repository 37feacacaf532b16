/*
 * Tests the web pages in three cases. The first is the feedback page opened from settings, with
 * the session's uid and token in its URL. The second is how a page's WebViewClient routes
 * app-scheme, bridge and in-app links to other screens. The third is how the mini-program page's
 * back key walks its history before offering a retention menu. Each test reaches the WebView
 * through the WebFragment that a page adds under a tag, and checks it with Robolectric's WebView
 * shadow, which records loaded URLs, history and the client.
 */
package com.dradera.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.album.xuancai.R;
import com.dradera.app.fragments.WebFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.cache.MenuManager;
import app.core.main.config.MenuDataManager;
import app.core.main.dialog.MenuWrapDialog;
import app.debug.ui.WebTabFragment;
import app.login.manager.UserSession;
import app.support.handshake.HandshakeManager;
import stubserver.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static WebView webViewOf(FragmentActivity activity, String tag) {
        // Throws ClassCastException if the tag holds another kind of fragment, and
        // NullPointerException if no fragment is added under it.
        return ((WebFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).webView;
    }

    @Test
    public void feedbackPageLoadsWithTheSessionFilledIn() throws Exception {
        MenuManager.ensureLogin();
        // The token arrives from the stub server asynchronously, and the expected URL below is
        // built from it, so this wait must come first.
        ServerRule.await(() -> !TextUtils.isEmpty(UserSession.getInstance().getToken()));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_feedback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://feedback.example/feedback/index?uid=" + UserSession.getInstance().getUid()
                        + "&token=" + UserSession.getInstance().getToken(),
                shadowOf(webViewOf(page, "WebFragment")).getLastLoadedUrl());
    }

    @Test
    public void tappedAppLinkOpensTheRoutersScreen() {
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                WebActivity.newIntent(RuntimeEnvironment.getApplication(), "https://docs.example/a.html", null)).setup().get();
        WebView webView = webViewOf(page, "WebFragment");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true means the page did not load the link itself. The channel_id query value
        // reaches the chat screen as the ChannelId extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "com.album.xuancai://chat?channel_id=3&title=Hi"));
        ShadowActivity.IntentForResult chat = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ChatPageActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals("3", chat.intent.getStringExtra("ChannelId"));
        // a page that asks for a login opens the login screen
        assertTrue(client.shouldOverrideUrlLoading(webView, "jsbridge://mdaction:error_210"));
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, so the check still holds if the request was started
        // through a fragment, since the support library puts the fragment's index in the upper
        // bits.
        assertEquals(100, login.requestCode & 0xffff);
        assertEquals("com.dradera.app.activitys.ZlOneKeyLoginActivity", login.intent.getComponent().getClassName());

        // a web tab hands links the user taps to the router once its page has loaded
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebTabFragment tab = new WebTabFragment();
        // The page URL travels percent-encoded in the url query parameter, and the fragment loads
        // it decoded.
        tab.setArguments(WebFragment.createArguments("https://com.album.xuancai/tab?type=web&url=https%3A%2F%2Fdocs.example%2Ftab", "Tab"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "tab").commitNow();
        assertEquals("https://docs.example/tab", shadowOf(tab.webView).getLastLoadedUrl());
        WebViewClient tabClient = shadowOf(tab.webView).getWebViewClient();
        // Called by hand because the shadow does not load pages; per the test, the tab routes
        // tapped links only after its page has finished.
        tabClient.onPageFinished(tab.webView, "https://docs.example/tab");
        assertTrue(tabClient.shouldOverrideUrlLoading(tab.webView, "https://com.album.xuancai/main"));
        // The router opens the main screen from the host activity that holds the tab.
        assertEquals(MainDyActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void miniProgramGoesBackThroughItsPagesThenOffersTheRetentionMenu() throws Exception {
        HandshakeManager.getInstance().start();
        // Waits until the handshake has delivered menu data before the page opens.
        ServerRule.await(() -> MenuDataManager.getInstance().getMenuData() != null);
        MinProgramWebActivity page = Robolectric.buildActivity(MinProgramWebActivity.class,
                MinProgramWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://gallery.example/applet/home")).setup().get();
        WebView webView = webViewOf(page, "WebFragment");
        // the user follows a link inside the applet
        shadowOf(webView).pushEntryToHistory("https://gallery.example/applet/home");
        // Two history entries let the first back press go back instead of leaving.
        shadowOf(webView).pushEntryToHistory("https://gallery.example/applet/level2");
        page.onBackPressed();
        assertEquals("https://gallery.example/applet/home", webView.getUrl());
        // No dialog has been shown yet in this test, because a back press with history only
        // navigates.
        assertNull(ShadowDialog.getLatestDialog());
        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MenuWrapDialog && dialog.isShowing());
        // The page stays open while the menu is up.
        assertFalse(page.isFinishing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirming loads the retention URL in the same WebView instead of closing the page.
        assertEquals("https://gallery.example/applet?from=retention", shadowOf(webView).getLastLoadedUrl());
    }
}
