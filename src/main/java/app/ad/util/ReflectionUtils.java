/*
 * Creates an object from a fully qualified class name through its no-argument constructor. It
 * returns null for a null or empty name, or when the lookup or the construction throws.
 */
package app.ad.util;

import android.text.TextUtils;

/**
 * 反射工具类
 */
public class ReflectionUtils {
    public static Object newInstance(String className) {
        try {
            if (!TextUtils.isEmpty(className)) {
                Class clazz = Class.forName(className);
                if (clazz != null) {
                    return clazz.newInstance();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
