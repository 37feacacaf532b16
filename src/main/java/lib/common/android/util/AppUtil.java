/*
 * Checks for an installed package by asking the application's PackageManager for its info.
 */
package lib.common.android.util;

import android.content.pm.PackageManager;

import com.dradera.app.App;

public class AppUtil {

    /**
     * Whether a package is installed on this device.
     */
    public static boolean isAppInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a missing package, and that case becomes
        // false.
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
