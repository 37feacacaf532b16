/* Stand-in for the Umeng share SDK (not available here): an image to share. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK (not available here): an image to share, from a file, a path or
 * URL, a bitmap or a drawable resource, with an optional thumbnail. The source can be read back.
 */
public class UMImage {

    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, String pathOrUrl) {
        this.source = pathOrUrl;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public Object getSource() {
        return source;
    }
}
