package com.dradera.app.utils.album.entity;

import android.database.Cursor;

/**
 * One folder of the local album, read from an album cursor row (bucket_id, count); the album with
 * id ALBUM_ID_ALL holds every photo.
 */
public class Album {
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String COLUMN_COUNT = "count";

    public final String id;
    public long count;

    public Album(String id, long count) {
        this.id = id;
        this.count = count;
    }

    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /** The camera entry counts as one more item of the album. */
    public void addCaptureCount() {
        count++;
    }
}
