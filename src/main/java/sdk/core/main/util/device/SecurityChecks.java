package sdk.core.main.util.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;

/**
 * Device checks reported with the device status: emulator ("suspect"), root and Xposed.
 */
public class SecurityChecks {

    /**
     * True when the build properties name an emulator, or the device has no light sensor, which
     * every phone has. The callback, when given, receives what was found.
     */
    public static boolean isSuspect(Context context, EmulatorCallback callback) {
        String info = Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.HARDWARE + "|" + Build.PRODUCT;
        String lower = info.toLowerCase();
        boolean suspect = lower.startsWith("generic") || lower.contains("emulator") || lower.contains("goldfish")
                || lower.contains("ranchu") || lower.contains("sdk_gphone") || lower.contains("android sdk built for");
        if (!suspect) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            suspect = sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
        }
        if (suspect && callback != null) {
            callback.findEmulator(info);
        }
        return suspect;
    }

    /** True for a test-keys build or an su binary in one of the usual places. */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when the Xposed bridge is loaded into this process. */
    public static boolean isXposed() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public interface EmulatorCallback {
        void findEmulator(String info);
    }
}
