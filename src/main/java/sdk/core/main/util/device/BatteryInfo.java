package sdk.core.main.util.device;

import android.os.BatteryManager;

/**
 * Readable forms of the values in an ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryInfo {

    public static String getHealth(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "over_voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "failure";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "cold";
            default:
                return "unknown";
        }
    }

    /** level is the EXTRA_LEVEL value, a percentage of EXTRA_SCALE 100. */
    public static String getLevel(int level) {
        return level + "%";
    }

    /** temperature is in tenths of a degree Celsius; -1 means the broadcast had none. */
    public static String getTemperature(int temperature) {
        if (temperature < 0) {
            return "unknown";
        }
        return (temperature / 10f) + "℃";
    }
}
