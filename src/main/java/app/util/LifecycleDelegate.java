/*
 * Turns the lifecycle and visibility events a fragment passes in into a single active flag, true
 * only while the view exists, the fragment is resumed, it is not hidden and its page is visible.
 * Each event method records its input and calls update, which calls the callback only when the
 * flag changes, so repeated events such as two onResume calls report nothing twice.
 */
package app.util;

import android.os.Bundle;

/**
 * Works out from a fragment's lifecycle and visibility events whether the user sees it (view made,
 * resumed, not hidden, visible page) and tells the callback when that changes.
 */
public class LifecycleDelegate {
    private final LifecycleCallback callback;
    private Bundle savedState;
    private boolean viewCreated;
    private boolean resumed;
    private boolean hidden;
    /**
     * Starts true, so a fragment that never gets a visibility hint (one not in a pager) counts as
     * visible.
     */
    private boolean userVisible = true;
    private boolean active;
    /**
     * Makes onFirstActive run once per delegate, just before the first onActive; it is never
     * reset, so a view rebuilt after onDestroyView gets only onActive.
     */
    private boolean firstActiveDone;

    public LifecycleDelegate(LifecycleCallback callback) {
        this.callback = callback;
    }

    public boolean isActive() {
        return active;
    }

    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        viewCreated = true;
        update();
    }

    public void onDestroyView() {
        viewCreated = false;
        update();
    }

    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        update();
    }

    public void onResume() {
        resumed = true;
        update();
    }

    public void onPause() {
        resumed = false;
        update();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        update();
    }

    /**
     * Replaces the bundle from onCreate, so if the first activation has not happened yet,
     * onFirstActive receives this outState.
     */
    public void onSaveInstanceState(Bundle outState) {
        savedState = outState;
    }

    private void update() {
        boolean now = viewCreated && resumed && !hidden && userVisible;
        if (now == active) {
            return;
        }
        active = now;
        // On becoming active, onFirstActive (once) comes before onActive; becoming inactive gives
        // only onInactive.
        if (now) {
            if (!firstActiveDone) {
                firstActiveDone = true;
                callback.onFirstActive(savedState);
            }
            callback.onActive();
        } else {
            callback.onInactive();
        }
    }
}
