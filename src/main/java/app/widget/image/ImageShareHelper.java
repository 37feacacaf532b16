package app.widget.image;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the system gallery about a file that was written or deleted, so it shows or drops it.
 */
public class ImageShareHelper {

    public static void refreshGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
