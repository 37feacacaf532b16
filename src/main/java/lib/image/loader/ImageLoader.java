package lib.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dradera.app.App;

import app.login.pages.ContextOptions;
import lib.image.loader.callback.ImageLoadCallback;
import lib.image.loader.options.ImageOptions;

/**
 * The app's display loader over Glide. A source is a URL or file path, a drawable resource id or a Bitmap.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    private static RequestOptions requestOptions(ImageOptions options) {
        return options == null ? new RequestOptions() : options.toRequestOptions();
    }

    /** Shows the source in the view. */
    public void display(Object source, ImageView view, ImageOptions options) {
        Glide.with(view).load(source).apply(requestOptions(options)).into(view);
    }

    /** Loads the source into a Drawable and hands it to the callback. */
    public void load(Object source, ImageOptions options, final ImageLoadCallback callback) {
        Context context = options instanceof ContextOptions ? ((ContextOptions) options).getContext() : App.getContext();
        Glide.with(context).load(source).apply(requestOptions(options)).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                callback.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onException(new Exception("image load failed"));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
