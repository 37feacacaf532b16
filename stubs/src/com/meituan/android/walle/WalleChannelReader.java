/* Stand-in for the Walle channel reader (not served): no channel block, so no channel. */
package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for the Walle channel reader (not served): this build carries no channel block in its
 * package, so there is no channel to read (null); the app then uses its default channel.
 */
public class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
