package app.util;

import android.os.Bundle;

/**
 * What a LifecycleDelegate reports to its fragment: the first time it is shown to the user, each time
 * it is shown, and each time it stops being shown.
 */
public interface LifecycleCallback {

    boolean isActive();

    void onFirstActive(Bundle savedInstanceState);

    void onActive();

    void onInactive();
}
