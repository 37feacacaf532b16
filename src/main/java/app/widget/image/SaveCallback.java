package app.widget.image;

/**
 * Result of BitmapUtils.saveBitmap, delivered on the main thread.
 */
public abstract class SaveCallback {

    public void onStart() {
    }

    public abstract void onSuccess(String path);

    public abstract void onFailure(Exception e);

    public void onCancel() {
    }
}
