/*
 * Tests the splash screen's consent flow and where it leads: the agreement dialog on first run,
 * the refusal tip that hides itself, the main screen with tabs from the server, a second launcher
 * entry that opens another tab screen, and later runs that skip the dialog. The helpers start each
 * next screen from the intent the splash recorded, as the system would. They are public or
 * package-visible so other tests can reach the main screen the same way through
 * startThroughConsent. Waiting for server data goes through ServerRule.await on the config that
 * the handshake fills.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.TabModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.manager.ConfigManager;
import app.ui.dialog.AgreementDialog;
import app.ui.dialog.RefuseTipDialog;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The splash's next screen, started as the system would start it. */
    public static MainDyActivity openedMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails the test at once if the splash started any other screen or did not close itself.
        assertEquals(MainDyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainDyActivity.class, next).setup().get();
    }

    /** The second entry's next screen, started as the system would start it. */
    static MainActivity openedTabScreen(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Unlike openedMain, this helper does not check that the splash is finishing.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A first run through consent to the main screen, once the server's menus have arrived. */
    public static MainDyActivity startThroughConsent() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        final MainDyActivity main = openedMain(splash);
        // The tabs are rebuilt when the handshake brings the menus, so callers get the main screen
        // after that rebuild.
        awaitServerMenus();
        return main;
    }

    /** Waits for the handshake, which brings the server's config and menus (the tabs are rebuilt on it). */
    public static void awaitServerMenus() throws Exception {
        // Non-empty config params are the sign that the handshake reply has been handled.
        ServerRule.await(() -> !ConfigManager.getOmcParams().isEmpty());
    }

    /** SplashActivity started as the launcher starts the entry of that name (from the manifest's launcher entries). */
    static SplashActivity launch(String entry) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // An entry is set as the intent's component only when its activity name matches. With no
        // match, the intent keeps just the action, category and package, and the splash is still
        // built.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(entry)) {
                launcher.setClassName(info.activityInfo.packageName, entry);
            }
        }
        // SplashActivity is the class built in every case; only the intent's component differs
        // between entries here.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    static List<String> titles(MainDyActivity main) {
        List<String> titles = new ArrayList<>();
        for (TabModel tab : main.tabs) {
            // Reads the text shown on each tab view, in the order of the activity's tabs list.
            titles.add(((TextView) tab.tabView.findViewById(R.id.tv_tab_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void firstRunAsksConsentAndAcceptingOpensTheMainScreenWithTheServersTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        MainDyActivity main = openedMain(splash);
        awaitServerMenus();
        // These titles come from the stub server's menus, so they hold only after
        // awaitServerMenus.
        assertEquals(Arrays.asList("首页", "消息", "发现", "小程序", "活动", "我的"), titles(main));
    }

    @Test
    public void refusingShowsTheTipAWhileThenTheAgreementCanBeAccepted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.tvCancel).performClick();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof RefuseTipDialog);
        assertTrue(tip.isShowing());
        assertEquals("需同意《炫彩表情包用户协议及隐私政策》后我们才能继续为您提供服务",
                ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // After 2 s of looper time the tip has hidden itself. The same agreement dialog object
        // still accepts a tap, and that tap still opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(tip.isShowing());
        agreement.findViewById(R.id.tvOk).performClick();
        openedMain(splash);
    }

    @Test
    public void secondEntryAsksConsentAndOpensTheTabScreenWithItsTabs() throws Exception {
        SplashActivity splash = launch(SplashActivity.MAIN_ENTRY);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        MainActivity main = openedTabScreen(splash);
        // The tabs can arrive after the screen opens, so the titles are polled. tabTitles returns
        // the list's toString form, which is why the expected value is a bracketed string.
        ServerRule.await(() -> tabTitles(main).equals("[主功能tab, 拓展01, 拓展02, 小程序, 个人中心]"));
    }

    @Test
    public void secondEntryAfterTheFirstShowsItsTabsAtOnce() throws Exception {
        startThroughConsent();
        MainActivity main = openedTabScreen(launch(SplashActivity.MAIN_ENTRY));
        // After a first run through consent and the handshake, the titles must already be there
        // when the screen is set up, with no polling.
        assertEquals("[主功能tab, 拓展01, 拓展02, 小程序, 个人中心]", tabTitles(main));
    }

    private static String tabTitles(MainActivity main) {
        // Reads the bar's child views directly rather than a tabs list; each child holds a
        // tv_tab_text label.
        ViewGroup bar = main.findViewById(R.id.layout_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i).findViewById(R.id.tv_tab_text)).getText().toString());
        }
        return titles.toString();
    }

    @Test
    public void laterRunsGoStraightToTheMainScreen() throws Exception {
        startThroughConsent();
        // Counts the dialogs shown so far, so the next launch can be checked to show none.
        int dialogs = ShadowDialog.getShownDialogs().size();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        openedMain(splash);
    }
}
