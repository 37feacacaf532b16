package app.core.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * An image to share through ShareManager: a file, a path or URL, a bitmap or a drawable resource.
 */
public class ShareImage extends UMImage {

    public ShareImage(Context context, File file) {
        super(context, file);
    }

    public ShareImage(Context context, String pathOrUrl) {
        super(context, pathOrUrl);
    }

    public ShareImage(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public ShareImage(Context context, int resId) {
        super(context, resId);
    }
}
