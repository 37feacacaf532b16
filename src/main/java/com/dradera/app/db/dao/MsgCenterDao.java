/*
 * Maps MsgCenter entities to the seventeen-column MSG_CENTER table for greenDAO, keyed by the Long
 * id in _id. Scalar fields go straight to SQLite, and Boolean fields are stored as INTEGER 1 or 0.
 * The two List<String> fields each go through their own StringListConverter to TEXT and back. The
 * Properties, the CREATE TABLE statement, the bind positions and the cursor offsets share one
 * column order. Entity getters and fields are paired with columns by that position rather than by
 * name, so bindValues and both readEntity methods must change together.
 */
package com.dradera.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.MsgCenter;
import app.db.generated.DaoSession;
import app.util.StringListConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/** Manage table "MSG_CENTER". */
public class MsgCenterDao extends AbstractDao<MsgCenter, Long> {

    public static final String TABLENAME = "MSG_CENTER";

    /** Properties of entity MsgCenter.<br/>
        Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal equals the cursor offset of its column and is
         * one less than its bind position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property TypeIcon = new Property(4, String.class, "typeIcon", false, "TYPE_ICON");
        public final static Property MsgIcon = new Property(5, String.class, "msgIcon", false, "MSG_ICON");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property DisplayUrl = new Property(7, String.class, "displayUrl", false, "DISPLAY_URL");
        /**
         * TIME is written from getCreateTime() and read back into createTime.
         */
        public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property MsgModeltype = new Property(10, Integer.class, "msgModeltype", false, "MSG_MODELTYPE");
        /**
         * These four Boolean columns are written from isRead, isDeleted, isTop and isPinned, in
         * that order, as 1 or 0.
         */
        public final static Property IsReader = new Property(11, Boolean.class, "isReader", false, "IS_READER");
        public final static Property IsSspAd = new Property(12, Boolean.class, "isSspAd", false, "IS_SSP_AD");
        public final static Property IsExpression = new Property(13, Boolean.class, "isExpression", false, "IS_EXPRESSION");
        public final static Property IsClickMonitor = new Property(14, Boolean.class, "isClickMonitor", false, "IS_CLICK_MONITOR");
        /**
         * These two TEXT columns hold getImages() and getTags() after conversion by their
         * converters.
         */
        public final static Property ImpressionUrl = new Property(15, String.class, "impressionUrl", false, "IMPRESSION_URL");
        public final static Property ClickMonitorUrl = new Property(16, String.class, "clickMonitorUrl", false, "CLICK_MONITOR_URL");
    }

    /**
     * impressionConverter serves the images list in IMPRESSION_URL, and clickMonitorConverter
     * serves the tags list in CLICK_MONITOR_URL. Each one both writes and reads its own column, so
     * a change to one converter's format affects only that column.
     */
    public final StringListConverter impressionConverter = new StringListConverter();
    public final StringListConverter clickMonitorConverter = new StringListConverter();

    public MsgCenterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create call do nothing instead of failing on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_CENTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"TYPE_ICON\" TEXT," + // 4: typeIcon
                "\"MSG_ICON\" TEXT," + // 5: msgIcon
                "\"URL\" TEXT," + // 6: url
                "\"DISPLAY_URL\" TEXT," + // 7: displayUrl
                "\"TIME\" INTEGER," + // 8: time
                "\"TYPE\" INTEGER," + // 9: type
                "\"MSG_MODELTYPE\" INTEGER," + // 10: msgModeltype
                "\"IS_READER\" INTEGER," + // 11: isReader
                "\"IS_SSP_AD\" INTEGER," + // 12: isSspAd
                "\"IS_EXPRESSION\" INTEGER," + // 13: isExpression
                "\"IS_CLICK_MONITOR\" INTEGER," + // 14: isClickMonitor
                "\"IMPRESSION_URL\" TEXT," + // 15: impressionUrl
                "\"CLICK_MONITOR_URL\" TEXT);"); // 16: clickMonitorUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_CENTER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MsgCenter entity) {
        // Clearing first means a null field in this entity is written as NULL and never keeps a
        // value left from an earlier row on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The NAME column, at bind position 2, receives getTitle(); readEntity reads column 1 back
        // into title, so the pair round-trips.
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // From here on, each text column takes the entity value paired with it by position: TITLE
        // content, CONTENT jumpUrl, TYPE_ICON imageUrl, MSG_ICON actionText, URL coverUrl,
        // DISPLAY_URL the String type.
        String title = entity.getContent();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getJumpUrl();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String typeIcon = entity.getImageUrl();
        if (typeIcon != null) {
            stmt.bindString(5, typeIcon);
        }
 
        String msgIcon = entity.getActionText();
        if (msgIcon != null) {
            stmt.bindString(6, msgIcon);
        }
 
        String url = entity.getCoverUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String displayUrl = entity.getType();
        if (displayUrl != null) {
            stmt.bindString(8, displayUrl);
        }
 
        Long time = entity.getCreateTime();
        if (time != null) {
            stmt.bindLong(9, time);
        }
 
        // status goes to TYPE and priority to MSG_MODELTYPE, both bound as long values and read
        // back with getInt.
        Integer type = entity.getStatus();
        if (type != null) {
            stmt.bindLong(10, type);
        }
 
        Integer msgModeltype = entity.getPriority();
        if (msgModeltype != null) {
            stmt.bindLong(11, msgModeltype);
        }
 
        Boolean isReader = entity.isRead();
        if (isReader != null) {
            // Stored as 1 or 0. readEntity turns any non-zero value back into true, so true
            // round-trips as true and false as false.
            stmt.bindLong(12, isReader ? 1L: 0L);
        }
 
        Boolean isSspAd = entity.isDeleted();
        if (isSspAd != null) {
            stmt.bindLong(13, isSspAd ? 1L: 0L);
        }
 
        Boolean isExpression = entity.isTop();
        if (isExpression != null) {
            stmt.bindLong(14, isExpression ? 1L: 0L);
        }
 
        Boolean isClickMonitor = entity.isPinned();
        if (isClickMonitor != null) {
            stmt.bindLong(15, isClickMonitor ? 1L: 0L);
        }
 
        List<String> impressionUrl = entity.getImages();
        if (impressionUrl != null) {
            // The whole list is stored as one string made by impressionConverter. An empty list is
            // non-null and is still bound; only a null list becomes NULL.
            stmt.bindString(16, impressionConverter.convertToDatabaseValue(impressionUrl));
        }
 
        List<String> clickMonitorUrl = entity.getTags();
        if (clickMonitorUrl != null) {
            // Tags use their own converter instance, so IMPRESSION_URL and CLICK_MONITOR_URL are
            // encoded independently.
            stmt.bindString(17, clickMonitorConverter.convertToDatabaseValue(clickMonitorUrl));
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MsgCenter entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String title = entity.getContent();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getJumpUrl();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String typeIcon = entity.getImageUrl();
        if (typeIcon != null) {
            stmt.bindString(5, typeIcon);
        }
 
        String msgIcon = entity.getActionText();
        if (msgIcon != null) {
            stmt.bindString(6, msgIcon);
        }
 
        String url = entity.getCoverUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String displayUrl = entity.getType();
        if (displayUrl != null) {
            stmt.bindString(8, displayUrl);
        }
 
        Long time = entity.getCreateTime();
        if (time != null) {
            stmt.bindLong(9, time);
        }
 
        Integer type = entity.getStatus();
        if (type != null) {
            stmt.bindLong(10, type);
        }
 
        Integer msgModeltype = entity.getPriority();
        if (msgModeltype != null) {
            stmt.bindLong(11, msgModeltype);
        }
 
        Boolean isReader = entity.isRead();
        if (isReader != null) {
            stmt.bindLong(12, isReader ? 1L: 0L);
        }
 
        Boolean isSspAd = entity.isDeleted();
        if (isSspAd != null) {
            stmt.bindLong(13, isSspAd ? 1L: 0L);
        }
 
        Boolean isExpression = entity.isTop();
        if (isExpression != null) {
            stmt.bindLong(14, isExpression ? 1L: 0L);
        }
 
        Boolean isClickMonitor = entity.isPinned();
        if (isClickMonitor != null) {
            stmt.bindLong(15, isClickMonitor ? 1L: 0L);
        }
 
        List<String> impressionUrl = entity.getImages();
        if (impressionUrl != null) {
            stmt.bindString(16, impressionConverter.convertToDatabaseValue(impressionUrl));
        }
 
        List<String> clickMonitorUrl = entity.getTags();
        if (clickMonitorUrl != null) {
            stmt.bindString(17, clickMonitorConverter.convertToDatabaseValue(clickMonitorUrl));
        }
    }

    @Override
    public Long getKey(MsgCenter entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public MsgCenter readEntity(Cursor cursor, int offset) {
        // Column values are passed in column order to the MsgCenter constructor, and offset shifts
        // every index. With offset 2, the id comes from column 2 and clickMonitorUrl from column
        // 18.
        MsgCenter entity = new MsgCenter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // typeIcon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgIcon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // displayUrl
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // msgModeltype
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isReader
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isSspAd
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isExpression
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isClickMonitor
            cursor.isNull(offset + 15) ? null : impressionConverter.convertToEntityProperty(cursor.getString(offset + 15)), // impressionUrl
            cursor.isNull(offset + 16) ? null : clickMonitorConverter.convertToEntityProperty(cursor.getString(offset + 16)) // clickMonitorUrl
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, MsgCenter entity, int offset) {
        // Refills an existing entity in place, assigning fields directly except the id, which goes
        // through setId. The column-to-field pairing must match bindValues, with column 1 (NAME)
        // going into title.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.content = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.jumpUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.imageUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.actionText = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.coverUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.type = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.createTime = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        entity.status = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.priority = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        // getShort(...) != 0 turns the stored 1 or 0 back into a Boolean; a NULL column stays null
        // rather than becoming false.
        entity.read = cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0;
        entity.deleted = cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0;
        entity.top = cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0;
        entity.pinned = cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0;
        // A NULL column stays null. Any stored string, including the one written for an empty
        // list, is passed to the same converter that produced it.
        entity.images = cursor.isNull(offset + 15) ? null : impressionConverter.convertToEntityProperty(cursor.getString(offset + 15));
        entity.tags = cursor.isNull(offset + 16) ? null : clickMonitorConverter.convertToEntityProperty(cursor.getString(offset + 16));
    }

    @Override
    public boolean hasKey(MsgCenter entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that rows of this entity may be updated, not only inserted and
     * deleted.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final Long updateKeyAfterInsert(MsgCenter entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so stands for the SQLite rowid; the insert's rowId is
        // written back as the entity id to keep the two equal.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the start of this entity's block, giving null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
