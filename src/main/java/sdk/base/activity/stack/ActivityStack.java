/*
 * The created and destroyed callbacks keep the static list, and the started and stopped callbacks
 * keep a running count. When that count drops to zero, the app is marked as gone to the
 * background. The next start from zero clears the mark and posts the event on EventBus's default
 * bus.
 */
package sdk.base.activity.stack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import app.session.events.ForegroundEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities (the Application registers it) so they can all be finished at
 * once, and posts a ForegroundEvent each time the app comes back to the foreground.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public static final List<Activity> activities = new ArrayList<>();
    public int startedCount;
    public boolean wentBackground;

    public static void finishAll() {
        // Loops over a copy so the list can change during finishing without breaking the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied right away instead of waiting for each destroyed callback.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the start that takes the count from 0 to 1 can post, and only after a trip to the
        // background. The first launch has wentBackground false, so it posts nothing.
        if (startedCount++ == 0 && wentBackground) {
            wentBackground = false;
            EventBus.getDefault().post(new ForegroundEvent());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            wentBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
