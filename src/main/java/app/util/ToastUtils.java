/*
 * Shows one toast at a time: each new non-empty message cancels the previous toast held in the
 * static field, and null or empty messages are ignored.
 */
package app.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.dradera.app.App;

public class ToastUtils {
    public static Toast toast = null;

    public static void show3(String msg) {
        show(msg, false);
    }

    public static void show(String msg, boolean isShowLong) {
        if (!TextUtils.isEmpty(msg)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(App.getInstance(), msg, isShowLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
