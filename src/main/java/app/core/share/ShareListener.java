package app.core.share;

import com.dradera.umshare.ZlShareMedia;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Hears one share's outcome by the app's platform names. It is also the Umeng callback: each Umeng
 * report is passed on with the matching ZlShareMedia.
 */
public abstract class ShareListener implements UMShareListener {

    public abstract void onStart(ZlShareMedia media);

    public abstract void onSuccess(ZlShareMedia media);

    public abstract void onError(ZlShareMedia media, Throwable error);

    public abstract void onCancel(ZlShareMedia media);

    @Override
    public final void onStart(SHARE_MEDIA platform) {
        onStart(ZlShareMedia.of(platform));
    }

    @Override
    public final void onResult(SHARE_MEDIA platform) {
        onSuccess(ZlShareMedia.of(platform));
    }

    @Override
    public final void onError(SHARE_MEDIA platform, Throwable t) {
        onError(ZlShareMedia.of(platform), t);
    }

    @Override
    public final void onCancel(SHARE_MEDIA platform) {
        onCancel(ZlShareMedia.of(platform));
    }
}
