/*
 * Wraps ImageUtils for capturing a view, sampled decoding and JPEG saving, adds a crop to the
 * non-transparent area, and runs saveBitmap on ThreadUtils' I/O pool with results handed to a
 * SaveCallback. saveBitmap calls onStart before queuing the work, and on success refreshes the
 * gallery before onSuccess, so the callback sees a file the gallery already knows about.
 */
package app.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.IOException;

/**
 * Bitmaps from views and files, trimming, and saving to a folder.
 */
public class BitmapUtils {

    public static Bitmap createFromView(View view) {
        return ImageUtils.view2Bitmap(view);
    }

    /**
     * ImageUtils decodes the file scaled down to fit within maxWidth by maxHeight.
     */
    public static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        return ImageUtils.getBitmap(path, maxWidth, maxHeight);
    }

    public static boolean saveBitmapToJpg(Bitmap bitmap, String path) {
        return ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * The bitmap cut to the bounds of its non-transparent pixels; null when there is no bitmap or no such pixel.
     */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Reads every pixel at once as ARGB ints, row after row, w * h of them.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Starts with an empty box (left past the right edge, right at -1) so the first pixel with
        // alpha sets all four bounds.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The top 8 bits of an ARGB int are alpha; any nonzero alpha counts, even a nearly
                // transparent pixel.
                if ((pixels[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 only when no pixel had any alpha.
        if (right < 0) {
            return null;
        }
        // The bounds are inclusive, hence the +1: pixels with alpha at x 3 to 7 give a width of 5.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Writes dir/name+ext (PNG for ".png", else JPEG) off the main thread; toGallery also shows it in the
     * system gallery.
     */
    public static void saveBitmap(final Context context, final Bitmap bitmap, final String dir, final String name,
                                  final String ext, final boolean toGallery, final SaveCallback callback) {
        // Runs on the caller's thread, before the background work is queued.
        callback.onStart();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                File file = new File(dir, name + ext);
                Bitmap.CompressFormat format = ".png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                // A null bitmap or a failed save becomes an exception so it reaches onFail instead
                // of onSuccess.
                if (bitmap == null || !ImageUtils.save(bitmap, file, format)) {
                    throw new IOException("bitmap not saved: " + file);
                }
                return file.getAbsolutePath();
            }

            @Override
            public void onSuccess(String path) {
                if (toGallery) {
                    ImageShareHelper.refreshGallery(context, path);
                }
                callback.onSuccess(path);
            }

            @Override
            public void onFail(Throwable t) {
                // Throwables that are not Exceptions (Errors) are wrapped, so SaveCallback always
                // receives an Exception.
                callback.onFailure(t instanceof Exception ? (Exception) t : new Exception(t));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }
}
