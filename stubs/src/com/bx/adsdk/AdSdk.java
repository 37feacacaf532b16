/* Stand-in for the campaign SDK (com.bx.adsdk), which can't be had here: a click on a placement is only logged. */
package com.bx.adsdk;

import android.util.Log;

public class AdSdk {

    public static void click(String userId, String placeId, String extra1, String extra2) {
        Log.i("AdSdk", "click " + placeId + " by " + userId);
    }
}
