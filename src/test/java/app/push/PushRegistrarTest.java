/*
 * Drives the push flow on Robolectric against the stub server behind ServerRule, which keeps each
 * endpoint's requests as a list of field maps. The first test starts the app through consent and
 * waits for a push binding that carries the logged-in uid. It then registers again, checks the one
 * new binding and the kept uid_token key, and checks that an unforced bind sends nothing more. The
 * second test broadcasts a notification-arrived intent to the app's package, then inspects the
 * channel, the posted notification and the intent its tap fires.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradera.app.activitys.SplashActivityTest;
import com.dradera.app.activitys.TranslucentForLoginActivity;
import com.dradera.app.activitys.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.login.manager.UserSession;
import common.util.PrefStore;
import pushsdk.PushClient;
import pushsdk.receiver.BasePushReceiver;
import stubserver.ServerRule;

/** The push SDK's broadcasts to the app's push receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the server's current push_bind list on each call, so a count taken before an action
     * and one taken after it give how many binds that action sent.
     */
    private List<Map<String, String>> bindings() {
        return server.server.records("push_bind");
    }

    @Test
    public void theRegistrationIsBoundToTheServerWithTheUserAndNotRepeated() throws Exception {
        // Starting through consent sets off the registration and the login whose binds the next
        // await waits for.
        SplashActivityTest.startThroughConsent();
        // the start's registration and the tourist login both bind; the one after the login carries the uid
        ServerRule.await(() -> !UserSession.getInstance().getUid().isEmpty() && bindings().stream()
                .anyMatch(b -> UserSession.getInstance().getUid().equals(b.get("uid"))));
        // Lets the app go quiet before counting, so a bind still in flight cannot land after sent
        // is taken and spoil the sent + 1 check.
        Waits.quiet();
        String uid = UserSession.getInstance().getUid();
        // The SDK keeps its token under "token" in the "pushsdk" preferences, and the new binding
        // must carry that value.
        String token = app.getSharedPreferences("pushsdk", Context.MODE_PRIVATE).getString("token", null);
        int sent = bindings().size();

        // a registration result always binds again
        PushClient.register(app);
        // Both must hold: exactly one new record, and the kept key set to uid and token joined by
        // an underscore; for example, uid u1 and token t1 give u1_t1.
        ServerRule.await(() -> bindings().size() == sent + 1
                && (uid + "_" + token).equals(PrefStore.getInstance().getString("push_Getui", null)));
        // Index sent is the first record after the count, so it is the one this register call
        // produced.
        Map<String, String> binding = bindings().get(sent);
        assertEquals("Getui", binding.get("service_provider"));
        assertEquals(token, binding.get("device_token"));
        assertEquals("android", binding.get("os"));
        assertEquals(uid, binding.get("uid"));

        // an unforced bind of the binding already kept sends nothing
        PushRegistrar.bindPush(false);
        // Settles first so that any background bind would already be recorded, yet the count must
        // still be sent + 1.
        Waits.quiet();
        assertEquals(sent + 1, bindings().size());
    }

    @Test
    public void aMessagePostsANotificationWhoseTapOpensItsLink() {
        // setPackage aims the broadcast at this app, so the app's own push receiver handles it.
        app.sendBroadcast(new Intent(BasePushReceiver.ACTION_NOTIFICATION_ARRIVED).setPackage(app.getPackageName())
                .putExtra("messageId", "m1").putExtra("title", "新模板上线").putExtra("desc", "快来换脸")
                .putExtra("url", "https://com.album.xuancai/mould?channel_id=1"));
        // Runs the main looper so the receiver handles the broadcast and posts its notification
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals("推送", manager.getNotificationChannel("push").getName().toString());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("push", notification.getChannelId());
        assertEquals("新模板上线", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来换脸", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent wrapped in the PendingIntent, which is what a tap
        // launches: TranslucentForLoginActivity, with the link and the title as extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TranslucentForLoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://com.album.xuancai/mould?channel_id=1", tap.getStringExtra("url"));
        assertEquals("新模板上线", tap.getStringExtra("title"));
        // Auto-cancel must be set so that a tap also dismisses the notification.
        assertFalse((notification.flags & Notification.FLAG_AUTO_CANCEL) == 0);
    }
}
