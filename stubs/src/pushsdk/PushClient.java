/* Stand-in for the push SDK (no push service here): registers and hands a token to the app. */
package pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

import pushsdk.receiver.BasePushReceiver;

/**
 * Stand-in for the push SDK (no push service here): register() gives this install a device token
 * (made once and kept) and hands it, with success, to the app's push receiver.
 */
public class PushClient {

    public static final String PROVIDER = "Getui";

    public static void register(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        context.sendBroadcast(new Intent(BasePushReceiver.ACTION_REGISTER_RESULT)
                .setPackage(context.getPackageName())
                .putExtra("provider", PROVIDER)
                .putExtra("success", true)
                .putExtra("token", token));
    }
}
