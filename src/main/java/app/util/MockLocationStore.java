package app.util;

import com.dradera.app.model.MockLocation;

import common.util.PrefStore;

/**
 * Keeps the debug screen's mock location in the settings; null when none is set.
 */
public class MockLocationStore {
    private static final String KEY = "MOCK_LOCATION";

    public static MockLocation getLocation() {
        return PrefStore.getInstance().getObject(KEY, MockLocation.class);
    }

    public static void saveLocation(MockLocation location) {
        PrefStore.getInstance().putObject(KEY, location);
    }

    public static void clearLocation() {
        PrefStore.getInstance().remove(KEY);
    }
}
