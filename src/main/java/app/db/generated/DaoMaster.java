/*
 * Sets up greenDAO for two tables, those of ItemReadRecordDao and MsgCenterDao, at schema version
 * 3. The constructor registers both DAO classes so their configs land in daoConfigMap, which
 * newSession then hands to each DaoSession it creates. OpenHelper creates both tables when the
 * database is new. DevOpenHelper handles any version change by dropping both tables and recreating
 * them, so no stored rows survive an upgrade.
 */
package app.db.generated;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dradera.app.db.dao.ItemReadRecordDao;
import com.dradera.app.db.dao.MsgCenterDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; raising it on an installed database triggers onUpgrade, which
     * under DevOpenHelper wipes both tables.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ItemReadRecordDao.createTable(db, ifNotExists);
        MsgCenterDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ItemReadRecordDao.dropTable(db, ifExists);
        MsgCenterDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false leaves out IF NOT EXISTS, relying on onCreate only running against a database
            // with no tables yet.
            createAllTables(db, false);
        }
    }

    /** Upgrades by dropping all tables and creating them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true tolerates tables that are already missing; onCreate then rebuilds both empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO left unregistered here has no entry in daoConfigMap, and DaoSession's lookup for
        // it then fails.
        registerDaoClass(ItemReadRecordDao.class);
        registerDaoClass(MsgCenterDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one cached entity instance per key for the life of the returned
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
