package app.core.share;

import android.app.Activity;
import android.content.Intent;

import com.dradera.umshare.ZlShareMedia;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

/**
 * Shares an image to a platform through the Umeng share SDK, and hands the platform screen's result
 * back to it.
 */
public class ShareManager {

    public static void share(ZlShareMedia media, Activity activity, ShareImage image, ShareListener listener) {
        new ShareAction(activity)
                .withMedia(image)
                .setPlatform(media.umShareMedia)
                .setCallback(listener)
                .share();
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
