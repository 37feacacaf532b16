/*
 * Counts images per media-store folder on an IO thread and gives the view a cursor of bucket_id
 * and count rows, with the all album and its total first. attach must come before loadAlbums.
 * loadAlbums calls onAlbumsLoading right away, then onAlbumCursorReady or onAlbumsEmpty on the
 * main thread, or nothing if the activity is gone. cursorPosition is only read back from a saved
 * Bundle.
 */
package modules.app.main.util.media.collection;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.utils.album.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the albums of the media store off the main thread: a cursor with the "all" album first
 * (every image), then one row per folder (bucket_id, count).
 */
public class AlbumPresenter {
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private static final String[] COLUMNS = {"bucket_id", Album.COLUMN_COUNT};

    private Activity activity;
    private PresenterView view;
    private int cursorPosition;

    public interface PresenterView {
        void onAlbumsLoading();

        void onAlbumCursorReady(Cursor cursor);

        void onAlbumsEmpty();
    }

    public void attach(Activity activity, PresenterView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * A null bundle, as on a first creation, keeps position 0; a bundle without the key also reads
     * as 0.
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            cursorPosition = bundle.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void loadAlbums() {
        view.onAlbumsLoading();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Cursor>() {
            @Override
            public Cursor doInBackground() {
                return queryAlbums();
            }

            @Override
            public void onSuccess(Cursor cursor) {
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                // Null means the query failed; an empty store still gives a cursor holding the all
                // row with count 0.
                if (cursor == null) {
                    view.onAlbumsEmpty();
                } else {
                    view.onAlbumCursorReady(cursor);
                }
            }
        });
    }

    /** Null when the media store cannot be read. */
    private Cursor queryAlbums() {
        Cursor images = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"bucket_id"}, MediaStore.MediaColumns.SIZE + ">0", null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (images == null) {
            return null;
        }
        // LinkedHashMap keeps folders in first-seen order; since rows arrive newest first, the
        // folder with the newest image comes first.
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        long total = 0;
        try {
            while (images.moveToNext()) {
                String bucketId = images.getString(0);
                Object[] row = buckets.get(bucketId);
                if (row == null) {
                    row = new Object[]{bucketId, 0L};
                    buckets.put(bucketId, row);
                }
                // The count is stored as a Long to match the 0L seed. For example, three images in
                // bucket A and one in bucket B give rows A 3 and B 1, and the all row gets 4.
                row[1] = (Long) row[1] + 1;
                total++;
            }
        } finally {
            // Closed in finally so the query cursor is released even if reading throws.
            images.close();
        }
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        // The all row carries Album.ALBUM_ID_ALL in the bucket_id column and counts every image
        // read.
        albums.addRow(new Object[]{Album.ALBUM_ID_ALL, total});
        for (Object[] row : buckets.values()) {
            albums.addRow(row);
        }
        return albums;
    }
}
