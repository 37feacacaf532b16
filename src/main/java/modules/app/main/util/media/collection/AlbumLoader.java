/*
 * Queries the media store on an IO thread for images with a size above zero, limited to one bucket
 * unless the album is the all album. The cursor is handed to the callback in utilcode's onSuccess
 * on the main thread. attach must be called before loadAlbum, since both the query and the
 * delivery use the stored activity and callback.
 */
package modules.app.main.util.media.collection;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.MediaStore;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.utils.album.entity.Album;
import com.dradera.app.utils.album.entity.Item;

/**
 * Loads the images of one album off the main thread, newest first (_id, mime_type, _data); the
 * "all" album with capture enabled starts with the camera row (Item.ITEM_ID_CAPTURE).
 */
public class AlbumLoader {
    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

    private Activity activity;
    private LoaderCallback callback;

    public interface LoaderCallback {
        void onCursorUpdated(Cursor cursor);
    }

    public void attach(Activity activity, LoaderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loadAlbum(final Album album, final boolean enableCapture) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Cursor>() {
            @Override
            public Cursor doInBackground() {
                String selection = MediaStore.MediaColumns.SIZE + ">0";
                String[] args = null;
                if (!album.isAll()) {
                    // The bucket id is bound through the selection arguments, not written into the
                    // selection text.
                    selection += " AND bucket_id=?";
                    args = new String[]{album.id};
                }
                Cursor images = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
                // Only the all album with capture enabled gets the camera row; every other case
                // returns the query result as it is, which can be null.
                if (!enableCapture || !album.isAll()) {
                    return images;
                }
                MatrixCursor capture = new MatrixCursor(PROJECTION);
                // The row follows PROJECTION: the capture id, a mime type text and an empty path.
                capture.addRow(new Object[]{Item.ITEM_ID_CAPTURE, "Capture", ""});
                // With no image cursor, the capture row stands alone; otherwise MergeCursor puts
                // it before the images, at position 0.
                return images == null ? capture : new MergeCursor(new Cursor[]{capture, images});
            }

            @Override
            public void onSuccess(Cursor cursor) {
                // The cursor is not delivered once the activity is finishing or destroyed.
                if (ActivityUtils.isActivityAlive(activity)) {
                    callback.onCursorUpdated(cursor);
                }
            }
        });
    }
}
