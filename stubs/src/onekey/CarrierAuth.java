/* Stand-in for the carrier one-key login SDK (no carrier here): always answers with its error. */
package onekey;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the carrier one-key login SDK (no carrier here): asking for the phone number's
 * login token always answers, on the main thread, with the SDK's "no carrier" error, so the app
 * falls back to SMS login.
 */
public class CarrierAuth {

    public static final int CODE_NO_CARRIER = 1001;

    public interface TokenListener {
        void onToken(String token);

        void onError(int code, String message);
    }

    public static void getToken(Context context, final TokenListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(CODE_NO_CARRIER, "no carrier network for one-key login");
            }
        });
    }
}
