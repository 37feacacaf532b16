/* Stand-in for the push SDK (not available here): the base of the app's push receiver. */
package pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push SDK (not available here): the base of the app's push receiver. The SDK
 * (pushsdk.PushClient) hands it the registration result and notification messages as broadcasts
 * to the app's own package; the receiver must be declared in the manifest with both actions.
 */
public abstract class BasePushReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER_RESULT = "pushsdk.action.REGISTER_RESULT";
    public static final String ACTION_NOTIFICATION_ARRIVED = "pushsdk.action.NOTIFICATION_ARRIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, Object> extras = new HashMap<>();
        if (ACTION_REGISTER_RESULT.equals(intent.getAction())) {
            onRegisterResult(context, intent.getStringExtra("provider"), intent.getBooleanExtra("success", false),
                    intent.getStringExtra("token"), extras);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, intent.getStringExtra("messageId"), intent.getStringExtra("title"),
                    intent.getStringExtra("desc"), intent.getStringExtra("url"), extras);
        }
    }

    public abstract void onRegisterResult(Context context, String provider, boolean success, String token,
                                          Map<String, Object> extras);

    public abstract void onNotificationMessageArrived(Context context, String messageId, String title, String desc,
                                                      String url, Map<String, Object> extras);
}
