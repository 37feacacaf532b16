package app.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

import app.util.glide.GlideRequestBuilder;
import app.util.glide.GlideRequests;

import java.lang.ref.WeakReference;

/**
 * Glide helpers. The targets keep only a weak reference to the view, so a collected view is
 * skipped.
 */
public class ImageLoader {

    /**
     * Only String URLs ending in lowercase ".gif" take the GIF path; other strings and non-strings
     * load as drawables. No callback is passed.
     */
    public static void loadImage(Object url, ImageView imageView, int width, int height) {
        if (url instanceof String) {
            String srcUrl = (String) url;
            if (String.valueOf(srcUrl).endsWith(".gif")) {
                loadGif(url, imageView, width, height, null);
            } else {
                loadDrawable(url, imageView, width, height, null);
            }
        } else {
            loadDrawable(url, imageView, width, height, null);
        }

    }

    public static void loadDrawable(Object url, final ImageView imageView, int width, int height, final LoadCallback callback) {

        final WeakReference<ImageView> glidePic = new WeakReference<>(imageView);
        GlideRequestBuilder<Drawable> loadRequest = GlideRequests.with(imageView).l();
        loadRequest.A();
        // Prefers 16-bit RGB_565 over ARGB_8888, which halves memory per pixel but drops alpha.
        loadRequest.B(DecodeFormat.PREFER_RGB_565);
        GlideRequestBuilder<Drawable> sourceRequest = loadRequest.p(url);
        sourceRequest.z();
        GlideRequestBuilder<Drawable> thumbRequest = sourceRequest.I(0.3f);
        thumbRequest.G(width, height);
        thumbRequest.y(d.d.a.n.k.h_2.d);
        thumbRequest.h(new ImageViewTarget<Drawable>(imageView) {
            @Override
            public void e(Drawable errorDrawable) {
                super.e(errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void setResource(Drawable bitmap) {
                // A gone view or a null drawable is ignored, and the callback is not called then.
                if (glidePic != null && glidePic.get() != null && bitmap != null) {
                    glidePic.get().setImageDrawable(bitmap);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    public static void loadGif(Object url, final ImageView imageView, int width, int height, final LoadCallback callback) {
        final WeakReference<ImageView> glidePic = new WeakReference<>(imageView);
        GlideRequestBuilder<GifDrawable> loadRequest = GlideRequests.with(imageView).m();
        loadRequest.A();
        loadRequest.B(DecodeFormat.PREFER_RGB_565);
        GlideRequestBuilder<GifDrawable> thumbRequest = loadRequest.p(url).I(0.3f);
        thumbRequest.G(width, height);
        thumbRequest.y(d.d.a.n.k.h_2.d);
        thumbRequest.h(new ImageViewTarget<GifDrawable>(imageView) {
            @Override
            public void e(Drawable errorDrawable) {
                super.e(errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void setResource(GifDrawable bitmap) {
                // Unlike loadDrawable, the resource is not null-checked before it is set.
                if (glidePic != null && glidePic.get() != null) {
                    glidePic.get().setImageDrawable(bitmap);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    public static void loadBitmap(Object url, final ImageView imageView, int width, int height, final LoadCallback callback) {
        final WeakReference<ImageView> glidePic = new WeakReference<>(imageView);
        GlideRequestBuilder<Bitmap> loadRequest = GlideRequests.with(imageView).k();
        loadRequest.A();
        loadRequest.B(DecodeFormat.PREFER_RGB_565);
        GlideRequestBuilder<Bitmap> sourceRequest = loadRequest.p(url);
        sourceRequest.z();
        GlideRequestBuilder<Bitmap> thumbRequest = sourceRequest.I(0.3f);
        thumbRequest.y(d.d.a.n.k.h_2.d);
        thumbRequest.h(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void e(Drawable errorDrawable) {
                super.e(errorDrawable);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void setResource(Bitmap bitmap) {
                if (glidePic != null && glidePic.get() != null && bitmap != null) {
                    int recWidth = bitmap.getWidth();
                    int recHeight = bitmap.getHeight();
                    // Scales the height to keep the aspect ratio at the width from d.c.a.b.p.b().
                    // If that width is 1080, a 500×250 bitmap gives 1080*250/500 = 540. Integer
                    // division truncates, and a bitmap of width 0 throws ArithmeticException.
                    int newHeight = (d.c.a.b.p.b() * recHeight) / recWidth;
                    ViewGroup.LayoutParams lp = glidePic.get().getLayoutParams();
                    // Without layout params the bitmap is not shown and the callback is not
                    // called.
                    if (lp != null) {
                        lp.height = newHeight;
                        lp.width = d.c.a.b.p.b();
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
     * Only loadDrawable, loadGif and loadBitmap take a callback; each is called at most once per
     * load, and only if the view is still alive.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }
}
