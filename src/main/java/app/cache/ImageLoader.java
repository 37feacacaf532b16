/*
 * Loads images with Glide into an ImageView in three forms: a Drawable, an animated GIF, or a
 * Bitmap that also resizes the view. loadImage picks the GIF path only for a String source ending
 * in ".gif" and the Drawable path for everything else. Each loader configures its request with no
 * transformation, RGB_565 decoding, a 0.3 thumbnail and no disk cache. It then delivers into an
 * anonymous ImageViewTarget that writes the result through a WeakReference to the view. An
 * optional LoadCallback hears of failure from onLoadFailed, and of success only after an image was
 * set.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.lang.ref.WeakReference;

public class ImageLoader {

    public static void loadImage(Object url, ImageView imageView, int width, int height) {
        if (url instanceof String) {
            String srcUrl = (String) url;
            // The match is case-sensitive, so "a.GIF" goes to loadDrawable, and so does a URL with
            // a query after ".gif".
            if (String.valueOf(srcUrl).endsWith(".gif")) {
                loadGif(url, imageView, width, height, null);
            } else {
                loadDrawable(url, imageView, width, height, null);
            }
        } else {
            // Any non-String source, such as a Uri or an Integer resource id, is loaded as a
            // Drawable.
            loadDrawable(url, imageView, width, height, null);
        }

    }

    public static void loadDrawable(Object url, final ImageView imageView, int width, int height, final LoadCallback callback) {

        final WeakReference<ImageView> glidePic = new WeakReference<>(imageView);
        RequestBuilder<Drawable> loadRequest = Glide.with(imageView).asDrawable();
        loadRequest.dontTransform();
        loadRequest.format(DecodeFormat.PREFER_RGB_565);
        RequestBuilder<Drawable> sourceRequest = loadRequest.load(url);
        sourceRequest.dontAnimate();
        // thumbnail(0.3f) asks Glide to also load the same source at 30% of the target size, which
        // is shown until the full image arrives.
        RequestBuilder<Drawable> thumbRequest = sourceRequest.thumbnail(0.3f);
        // The width and height passed in are set as the decode size through override.
        thumbRequest.override(width, height);
        // DiskCacheStrategy.NONE keeps neither source nor decoded data on disk, so each load not
        // served from memory fetches the source again.
        thumbRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
        thumbRequest.into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void setResource(Drawable drawable) {
                // A null drawable or a view that is no longer referenced skips both the image
                // update and onSuccess.
                if (glidePic != null && glidePic.get() != null && drawable != null) {
                    glidePic.get().setImageDrawable(drawable);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    public static void loadGif(Object url, final ImageView imageView, int width, int height, final LoadCallback callback) {
        final WeakReference<ImageView> glidePic = new WeakReference<>(imageView);
        RequestBuilder<GifDrawable> loadRequest = Glide.with(imageView).asGif();
        loadRequest.dontTransform();
        loadRequest.format(DecodeFormat.PREFER_RGB_565);
        RequestBuilder<GifDrawable> thumbRequest = loadRequest.load(url).thumbnail(0.3f);
        thumbRequest.override(width, height);
        thumbRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
        thumbRequest.into(new ImageViewTarget<GifDrawable>(imageView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void setResource(GifDrawable drawable) {
                // Unlike loadDrawable, a null GifDrawable is not filtered out before
                // setImageDrawable.
                if (glidePic != null && glidePic.get() != null) {
                    glidePic.get().setImageDrawable(drawable);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * No override is set here, so Glide picks the decode size itself; setResource then stretches
     * the view to the screen width.
     */
    public static void loadBitmap(Object url, final ImageView imageView, int width, int height, final LoadCallback callback) {
        final WeakReference<ImageView> glidePic = new WeakReference<>(imageView);
        RequestBuilder<Bitmap> loadRequest = Glide.with(imageView).asBitmap();
        loadRequest.dontTransform();
        loadRequest.format(DecodeFormat.PREFER_RGB_565);
        RequestBuilder<Bitmap> sourceRequest = loadRequest.load(url);
        sourceRequest.dontAnimate();
        RequestBuilder<Bitmap> thumbRequest = sourceRequest.thumbnail(0.3f);
        thumbRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
        thumbRequest.into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void setResource(Bitmap bitmap) {
                if (glidePic != null && glidePic.get() != null && bitmap != null) {
                    int recWidth = bitmap.getWidth();
                    int recHeight = bitmap.getHeight();
                    // Scales the height to keep the aspect ratio at the width from ScreenUtils.getAppScreenWidth().
                    // If that width is 1080, a 500×250 bitmap gives 1080*250/500 = 540. Integer
                    // division truncates, and a bitmap of width 0 throws ArithmeticException.
                    int newHeight = (ScreenUtils.getAppScreenWidth() * recHeight) / recWidth;
                    ViewGroup.LayoutParams lp = glidePic.get().getLayoutParams();
                    // When the view has no LayoutParams yet, the bitmap is not shown and onSuccess
                    // is not called.
                    if (lp != null) {
                        lp.height = newHeight;
                        lp.width = ScreenUtils.getAppScreenWidth();
                        glidePic.get().setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * onFailure fires from onLoadFailed; onSuccess fires only after the image was set on a view
     * that is still referenced.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }
}
