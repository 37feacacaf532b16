/*
 * Drives the main screen under Robolectric against the stub server held by the ServerRule. One
 * test walks every tab, checking which fragment is shown and that the two badges clear. Another
 * plants a session the server rejects and follows the re-login dialog to the login screen. The
 * last checks the two-press back exit to the launcher. Each test builds the activity through the
 * splash consent flow or through MainTab, and pumps the main looper after clicks so fragment
 * transactions and dialogs settle before any assertion.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.TabModel;
import com.dradera.app.model.UserDataModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.debug.ui.ProfileFragment;
import app.debug.ui.SourceFragment;
import app.login.manager.UserSession;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MainDyActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void selectingEachTabShowsItsFragmentAndClearsItsBadge() throws Exception {
        MainDyActivity main = SplashActivityTest.startThroughConsent();
        // Tab indexes follow the order of main.tabs as built from the server's menu: index 1
        // carries a plain dot and index 2 a text badge, and both are shown before any tab is
        // visited.
        View newsDot = main.tabs.get(1).tabView.findViewById(R.id.tv_red_dot);
        TextView findBadge = main.tabs.get(2).tabView.findViewById(R.id.tv_red_text);
        assertEquals(View.VISIBLE, newsDot.getVisibility());
        assertEquals(View.VISIBLE, findBadge.getVisibility());
        assertEquals("新", findBadge.getText().toString());

        for (TabModel tab : main.tabs) {
            tab.tabView.performClick();
            // The click only posts the fragment transaction; idling the main looper commits it, so
            // the added and hidden states read below are current.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = main.tabFragments.get(tab);
            if (fragment instanceof SourceFragment) {
                // an applet tab opens its page on the link's target instead of a fragment
                Intent page = shadowOf(main).getNextStartedActivity();
                // getNextStartedActivity removes the intent it returns, so later tabs only see
                // activities started after this one.
                assertEquals(MinProgramWebActivity.class.getName(), page.getComponent().getClassName());
                assertTrue(page.getStringExtra("url").startsWith("https://gallery.example/"));
                continue;
            }
            assertTrue(tab.fragmentClass.isInstance(fragment));
            assertTrue(fragment.isAdded() && !fragment.isHidden());
            // Only one fragment may be visible at a time: every other entry is either not added
            // yet or hidden.
            for (Fragment other : main.tabFragments.values()) {
                assertTrue(other == fragment || !other.isAdded() || other.isHidden());
            }
        }
        // Once every tab has been clicked, both badges are INVISIBLE, so visiting their tabs
        // clears them.
        assertEquals(View.INVISIBLE, newsDot.getVisibility());
        assertEquals(View.INVISIBLE, findBadge.getVisibility());
    }

    @Test
    public void aLoginTheServerDoesNotKnowAsksToLogInAgain() throws Exception {
        // A stored session the stub server does not know; it is set before the activity is built
        // so the profile's first user-info request is rejected.
        UserDataModel.Data kept = new UserDataModel.Data();
        kept.setUid("200001");
        kept.setToken("issued-by-an-earlier-server-start");
        UserSession.getInstance().setUserData(kept);
        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);

        // The dialog appears only after the rejected reply comes back off the main thread, so the
        // test polls instead of idling once.
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号信息已失效，请重新登录！", shadowOf(dialog).getMessage().toString());
        MainDyActivity main = profile.host.get();
        // Earlier starts are dropped so the next started activity read below is the one the
        // positive button triggers.
        shadowOf(main).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing components checks that the button leads to the same screen that UserSession's
        // login intent names.
        assertEquals(UserSession.getInstance().getLoginIntent(main).getComponent(),
                shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesForTheHomeScreen() throws Exception {
        // Registers a home activity for ACTION_MAIN with CATEGORY_HOME, so the home intent started
        // on the second press resolves in the shadow package manager.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "launcher";
        home.activityInfo.name = "launcher.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        MainDyActivity main = SplashActivityTest.startThroughConsent();
        shadowOf(main).clearNextStartedActivities();

        // The same ACTION_DOWN event is sent twice with no clock advance in between, so both
        // presses fall inside the two-second window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast; nothing is started yet.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
