/*
 * Builds the per-session DAOs from the configs that DaoMaster registered. Each config is cloned
 * before its identity scope is set, so sessions made from one master keep separate entity caches.
 * The DAOs are then registered against their entity classes, which lets the base session route
 * generic calls for ItemReadRecord and MsgCenter objects to the right DAO.
 */
package app.db.generated;

import com.dradera.app.db.dao.ItemReadRecordDao;
import com.dradera.app.db.dao.MsgCenterDao;

import app.db.entity.ItemReadRecord;
import app.db.entity.MsgCenter;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig itemReadRecordConfig;
    public final DaoConfig msgCenterConfig;

    public final ItemReadRecordDao itemReadRecordDao;
    public final MsgCenterDao msgCenterDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null if DaoMaster never registered this DAO class, and clone then throws.
        itemReadRecordConfig = daoConfigMap.get(ItemReadRecordDao.class).clone();
        itemReadRecordConfig.initIdentityScope(type);

        msgCenterConfig = daoConfigMap.get(MsgCenterDao.class).clone();
        msgCenterConfig.initIdentityScope(type);

        itemReadRecordDao = new ItemReadRecordDao(itemReadRecordConfig, this);
        msgCenterDao = new MsgCenterDao(msgCenterConfig, this);

        // Maps the entity class to its DAO so the base session's generic insert, update and load
        // calls find it.
        registerDao(ItemReadRecord.class, itemReadRecordDao);
        registerDao(MsgCenter.class, msgCenterDao);
    }

    public ItemReadRecordDao getItemReadRecordDao() {
        return itemReadRecordDao;
    }

    public MsgCenterDao getMsgCenterDao() {
        return msgCenterDao;
    }

}
