/*
 * Static helpers that hand their work to utilcode's ActivityUtils and to UserSession; none of them
 * keep state of their own.
 */
package lib.common.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;

import app.login.manager.UserSession;

/**
 * Starting, finishing and checking activities; checkLogin opens the login page when no user is signed in.
 */
public class ActivityLauncher {

    /**
     * Returns true at once when a user is signed in; otherwise it starts the session's login
     * intent and returns false, so the caller can stop the action it was about to take.
     */
    public static boolean checkLogin(Activity activity) {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }
        activity.startActivity(UserSession.getInstance().getLoginIntent(activity));
        return false;
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        ActivityUtils.finishActivity(clz);
    }

    public static boolean isAlive(Activity activity) {
        return ActivityUtils.isActivityAlive(activity);
    }

    public static void startActivity(Context context, Intent intent) {
        // A non-Activity context, such as the application, can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task without the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
