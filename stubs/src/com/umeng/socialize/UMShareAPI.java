/* Stand-in for the Umeng share SDK (not available here): the share result entry. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng share SDK (not available here). The real SDK reads the result of the
 * platform app's screen here; the stand-in opens no such screen (ShareAction.share reports at
 * once), so there is nothing to read.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
