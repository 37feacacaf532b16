/*
 * Covers SMS login reached from the profile tab. SmsLogin opens the page, reads the code the
 * rule's server issued, and submits it with the agreement ticked or not. The first test follows
 * the one-key page falling back to SMS, passes the OK result back through both activities, and
 * waits for the profile to show the user. The other two check that a wrong code, or an unticked
 * agreement, leaves the user logged out and the page still open.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.album.xuancai.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.debug.ui.ProfileFragment;
import app.login.manager.UserSession;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void oneKeyLoginFallsBackToSmsLoginAndTheProfileShowsTheUser() throws Exception {
        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);
        // Tapping edit info while logged out leads to the one-key login page.
        profile.view(R.id.txEditInfo).performClick();

        Intent loginIntent = shadowOf(profile.host.get()).getNextStartedActivity();
        Activity oneKey = Robolectric.buildActivity(ZlOneKeyLoginActivity.class, loginIntent).setup().get();
        // Idling lets the one-key page try its login and fall back before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // no carrier here: the page falls back to SMS login
        org.robolectric.shadows.ShadowActivity.IntentForResult sms = shadowOf(oneKey).getNextStartedActivityForResult();
        assertEquals(MobileMsgLoginActivity.class.getName(), sms.intent.getComponent().getClassName());
        // The fallback is started for a result with request code 10003, and receiveResult below
        // answers that same intent.
        assertEquals(10003, sms.requestCode);

        Activity page = SmsLogin.open(server, sms.intent);
        // The last argument ticks the agreement.
        SmsLogin.submit(page, SmsLogin.code(server), true);
        // Verifying the code is asynchronous, so the test waits for the page to finish.
        ServerRule.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());

        // The SMS page's OK is handed back to the one-key page, which must then finish with OK as
        // well.
        shadowOf(oneKey).receiveResult(sms.intent, Activity.RESULT_OK, null);
        assertTrue(oneKey.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(oneKey).getResultCode());

        TextView name = profile.view(R.id.tvName);
        // The profile refreshes asynchronously after the login, so the name is polled for.
        ServerRule.await(() -> "用户8000".contentEquals(name.getText()));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        Activity page = SmsLogin.open(server, new Intent());
        // Whichever code the server issued, this picks one of two fixed codes that differs from
        // it.
        String wrong = SmsLogin.code(server).equals("000000") ? "111111" : "000000";
        SmsLogin.submit(page, wrong, true);
        // The toast carries the server's own wrong-code message.
        ServerRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anUntickedAgreementBlocksTheLogin() throws Exception {
        Activity page = SmsLogin.open(server, new Intent());
        SmsLogin.submit(page, SmsLogin.code(server), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请阅读并同意《用户协议》与《隐私政策》", ShadowToast.getTextOfLatestToast());
        // Waiting for quiet gives any late login request time to complete before the logged-out
        // state is checked.
        Waits.quiet();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(page.isFinishing());
    }
}
