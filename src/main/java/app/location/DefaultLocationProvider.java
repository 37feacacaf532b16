package app.location;

import com.dradera.app.location.Location;

/**
 * Fallback provider: it always reports location as off and getLocation always returns null.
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
        return null;
    }
}
