/* Stand-in for the keep-alive SDK (not available here). */
package com.fire.phoenix;

/**
 * Stand-in for the keep-alive SDK (not available here): keeps nothing alive and says so.
 */
public class FirePhoenix {

    public static boolean keepAlive() {
        return false;
    }
}
