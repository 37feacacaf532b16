/*
 * Drives the settings and About screens through the app's own views, against the stub server that
 * ServerRule provides. One test logs in by SMS, opens settings and confirms logout, then checks
 * the session, the profile fragment's name field and the dialogs shown. The other holds the About
 * screen's title to find how long a press the debug switch needs. Both tests idle Robolectric's
 * main looper after a click so that posted work runs before the asserts.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.album.xuancai.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.debug.ui.ProfileFragment;
import app.login.manager.UserSession;
import app.util.DebugPreferences;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void logoutFromTheSettingsClearsTheSessionWithoutTheExpiryDialog() throws Exception {
        SmsLogin.login(server);
        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);
        TextView name = profile.view(R.id.tvName);
        // Login finishes asynchronously, so the test waits until the profile name shows the
        // logged-in user before it opens settings.
        ServerRule.await(() -> "用户8000".contentEquals(name.getText()));

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the work the settings screen posts on start, which the visibility check on the
        // logout row depends on.
        shadowOf(Looper.getMainLooper()).idle();
        View logout = settings.findViewById(R.id.layout_login_out);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("", UserSession.getInstance().getToken());
        assertTrue(settings.isFinishing());
        // This is the same TextView read before logout, so the profile fragment must react to the
        // session ending without being rebuilt.
        assertEquals("未登录", name.getText().toString());
        // No dialog newer than the confirmation has been shown, which is how the test rules out
        // the expiry dialog.
        assertSame(confirm, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void holdingTheAboutTitleTurnsTheDebugSwitchOn() throws Exception {
        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);
        profile.view(R.id.txSetting).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(profile.host.get()).getNextStartedActivity()).setup().get();
        View title = about.findViewById(R.id.tv_title);
        View debugRow = about.findViewById(R.id.layout_debug);

        // A 9 s hold that is then released must not enable debug, even after 5 more idle seconds;
        // a later 10 s hold must enable it.
        touch(title, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        touch(title, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(DebugPreferences.isDebugEnabled());
        assertEquals(View.GONE, debugRow.getVisibility());

        touch(title, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(DebugPreferences.isDebugEnabled());
        assertEquals(View.VISIBLE, debugRow.getVisibility());
    }

    private static void touch(View view, int action) {
        // Down time and event time are the same instant, at point (1, 1) with no meta state,
        // because the test only needs the action to reach the view.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1, 1, 0));
    }
}
