/*
 * Describes a saved local media file; its type depends only on whether bitmap is set, not on the
 * path.
 */
package com.dradera.app.model;

import android.graphics.Bitmap;

import java.util.Date;

public class AppLocalFileModel {
    public static int IMG_TYPE = 0, VIDEO_TYPE = 1;

    public Bitmap bitmap;
    public String path;
    public Date time;

    /**
     * 获取类型
     */
    public int getMediaType() {
        if (bitmap != null) {
            return VIDEO_TYPE;
        }
        return IMG_TYPE;
    }

    /**
     * 是否为素材
     */
    public boolean isEffect() {
        // Needs a non-null path; either marker may appear anywhere in it.
        return path.contains("SAVE_WORKS_EFFECT_IMG_") || path.contains("LIKE_EFFECT_IMG_");
    }

    /**
     * 是否为gif
     * */
    public boolean isGif() {
        return path.endsWith(".gif");
    }

}
