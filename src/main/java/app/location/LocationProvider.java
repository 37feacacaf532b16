package app.location;

import com.dradera.app.location.Location;

/**
 * 位置信息提供者
 */
public interface LocationProvider {

    /**
     * 检查位置功能是否可用
     */
    boolean isLocationEnabled();

    /**
     * 获取位置信息
     */
    Location getLocation();
}
