package lib.app.utils.android;

import android.content.Context;

/**
 * Whether the activity behind a context is gone (finishing or destroyed), so late callbacks leave it alone.
 */
public class ActivityUtils {

    public static boolean isDestroyed(Context context) {
        return !com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context);
    }
}
