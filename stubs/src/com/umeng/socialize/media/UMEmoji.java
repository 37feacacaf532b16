/* Stand-in for the Umeng share SDK (not available here): an emoji to share. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK (not available here): an animated emoji (a GIF) to share.
 */
public class UMEmoji extends UMImage {

    public UMEmoji(Context context, File file) {
        super(context, file);
    }

    public UMEmoji(Context context, String pathOrUrl) {
        super(context, pathOrUrl);
    }
}
