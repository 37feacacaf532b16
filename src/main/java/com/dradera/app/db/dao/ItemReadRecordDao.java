/*
 * Maps ItemReadRecord entities to the ITEM_READ_RECORD SQLite table for greenDAO, with the Long id
 * as primary key in _id. The Properties ordinals, the CREATE TABLE column order, the 1-based bind
 * positions and the cursor offsets all describe the same three columns and must stay aligned: id
 * at 0, ITEM_MENU_ID at 1 and ITEM_UPDATE_AT at 2. A null entity field is left unbound and stored
 * as SQL NULL, and a NULL column reads back as null.
 */
package com.dradera.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.entity.ItemReadRecord;
import app.db.generated.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** Manage table "ITEM_READ_RECORD". */
public class ItemReadRecordDao extends AbstractDao<ItemReadRecord, Long> {

    public static final String TABLENAME = "ITEM_READ_RECORD";

    /** Properties of entity ItemReadRecord.<br/>
        Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie this property to _id; the ordinal is also the
         * cursor offset used by readEntity and readKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Item_menu_id = new Property(1, Long.class, "item_menu_id", false, "ITEM_MENU_ID");
        /**
         * This column stores the entity's itemKey, written from getItemKey and read back through
         * setItemKey.
         */
        public final static Property Item_update_at = new Property(2, String.class, "item_update_at", false, "ITEM_UPDATE_AT");
    }


    public ItemReadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it against an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ITEM_READ_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ITEM_MENU_ID\" INTEGER," + // 1: item_menu_id
                "\"ITEM_UPDATE_AT\" TEXT);"); // 2: item_update_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_READ_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ItemReadRecord entity) {
        // Clearing first means a null field is written as NULL and never keeps a value bound for
        // an earlier row on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the property ordinal: id 1, item id 2, item
            // key 3.
            stmt.bindLong(1, id);
        }
 
        Long item_menu_id = entity.getItemId();
        if (item_menu_id != null) {
            stmt.bindLong(2, item_menu_id);
        }
 
        String item_update_at = entity.getItemKey();
        if (item_update_at != null) {
            stmt.bindString(3, item_update_at);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ItemReadRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long item_menu_id = entity.getItemId();
        if (item_menu_id != null) {
            stmt.bindLong(2, item_menu_id);
        }
 
        String item_update_at = entity.getItemKey();
        if (item_update_at != null) {
            stmt.bindString(3, item_update_at);
        }
    }

    @Override
    public Long getKey(ItemReadRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public ItemReadRecord readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 3, id is read
        // from column 3 and item_update_at from column 5.
        ItemReadRecord entity = new ItemReadRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // item_menu_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // item_update_at
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, ItemReadRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setItemKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public boolean hasKey(ItemReadRecord entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final Long updateKeyAfterInsert(ItemReadRecord entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so stands for the SQLite rowid; copying rowId into the
        // entity keeps its id equal to the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
