/*
 * Switches status bar icon contrast for an Activity through the platform flag on API 23 and above
 * and, for one device brand, a vendor window flag reached by reflection.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

	public static void setMiuiStatusBarDarkMode(boolean darkMode, Activity activity) {
		Class clazz = activity.getWindow().getClass();
		try {
			int darkModeFlag = 0;
			Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
			// The flag doubles as the mask, so only that bit changes: set for dark mode, cleared
			// otherwise; any reflection failure is printed and ignored.
			setExtraFlags.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置 status bar dark mode
	 *
	 * @param darkMode true dark mode, false light mode
	 */
	public static void setStatusBarDarkMode(boolean darkMode, Activity activity) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (darkMode) {
				// setSystemUiVisibility replaces the whole flag set, so other system UI flags are
				// cleared.
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}

		if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
			setMiuiStatusBarDarkMode(darkMode, activity);
		}

	}
}
