package app.widget.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on a thread's looper (the main one unless given): post, postDelayed, removeCallbacks.
 */
public class FrameScheduler extends Handler {

    public FrameScheduler() {
        super(Looper.getMainLooper());
    }

    public FrameScheduler(Looper looper) {
        super(looper);
    }
}
