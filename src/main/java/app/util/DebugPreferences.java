/*
 * Reads and writes four debug booleans in PrefStore, each under its own key and defaulting to
 * false, so a fresh install starts with every switch off. Each getter and setter pair repeats its
 * key string, and renaming it on one side alone would split that flag in two.
 */
package app.util;

import common.util.PrefStore;

/**
 * The debug switches, kept in the settings: debug mode itself (opened from the About page) and the
 * options of the debug screen.
 */
public class DebugPreferences {

    public static boolean isDebugEnabled() {
        // The master switch; the three switches below are stored independently of it.
        return PrefStore.getInstance().getBoolean("DEBUG_ENABLED", false);
    }

    public static void setDebugEnabled(boolean enabled) {
        PrefStore.getInstance().putBoolean("DEBUG_ENABLED", enabled);
    }

    public static boolean isShowDebugData() {
        return PrefStore.getInstance().getBoolean("DEBUG_SHOW_DATA", false);
    }

    public static void setShowDebugData(boolean show) {
        PrefStore.getInstance().putBoolean("DEBUG_SHOW_DATA", show);
    }

    public static boolean isDebugEnv() {
        return PrefStore.getInstance().getBoolean("DEBUG_ENV", false);
    }

    public static void setDebugEnv(boolean debugEnv) {
        PrefStore.getInstance().putBoolean("DEBUG_ENV", debugEnv);
    }

    public static boolean isRequestIdEnabled() {
        return PrefStore.getInstance().getBoolean("DEBUG_REQUEST_ID", false);
    }

    public static void setRequestIdEnabled(boolean enabled) {
        PrefStore.getInstance().putBoolean("DEBUG_REQUEST_ID", enabled);
    }
}
