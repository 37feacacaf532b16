package lib.image.loader.callback;

/**
 * Result of ImageLoader.load: the loaded resource (a Drawable), or the failure.
 */
public interface ImageLoadCallback {

    void onResourceReady(Object resource);

    void onException(Exception e);
}
