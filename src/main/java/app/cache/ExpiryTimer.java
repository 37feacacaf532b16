/*
 * Tracks the last update time. isExpired is true once 600000 ms (ten minutes) have passed since
 * markUpdated, and also before its first call.
 */
package app.cache;

/**
 * 一个定时器，用于管理数据的过期时间
 */
public class ExpiryTimer {


    public static long lastUpdateTime = 0;

    public static void markUpdated() {
        lastUpdateTime = System.currentTimeMillis();
    }


    public static boolean isExpired() {
        return (System.currentTimeMillis() - lastUpdateTime) >= 600000;
    }


}
