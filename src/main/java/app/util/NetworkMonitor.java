package app.util;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Whether the device has a connected network now.
 */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return NetworkUtils.isConnected();
    }
}
