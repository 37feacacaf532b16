package analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Statistics events (event id and label). No statistics service can be had here, so each event
 * goes to the log.
 */
public class AnalyticsReporter {

    public static void report(String eventId, String label) {
        Log.i("AnalyticsReporter", eventId + ": " + label);
    }

    /** The ids the statistics service knows this device by: {device id, MAC address}. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String[] getDeviceIds(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
        return new String[]{deviceId, mac};
    }
}
