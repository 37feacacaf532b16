package app.location;

import com.dradera.app.location.Location;
import com.dradera.app.model.MockLocation;

import app.util.MockLocationStore;

/**
 * Fallback provider: it always reports location as off, and getLocation gives only the mock
 * location set on the debug screen (kept in the settings, so fromSp), else null.
 */
public class DefaultLocationProvider implements LocationProvider {

    /**
     * 是否可用
     */
    @Override
    public boolean isLocationEnabled() {
        return false;
    }

    /**
     * 获取定位信息
     */
    @Override
    public Location getLocation() {
        MockLocation mock = MockLocationStore.getLocation();
        if (mock == null) {
            return null;
        }
        Location location = new Location(null, null, mock.getCity(), mock.getProvince());
        location.fromSp = true;
        return location;
    }
}
