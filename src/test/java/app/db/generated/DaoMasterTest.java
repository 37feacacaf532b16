/*
 * Drives two generated DAOs through insert, load, update, query and delete on an SQLite file
 * opened through DevOpenHelper. After each write, detachAll clears the session's entity cache, so
 * the next load or query builds the entity from the stored row rather than handing back the same
 * object. This checks that each field survives the round trip, including a list of image names.
 */
package app.db.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradera.app.App;
import com.dradera.app.db.dao.ItemReadRecordDao;
import com.dradera.app.db.dao.MsgCenterDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.db.entity.ItemReadRecord;
import app.db.entity.MsgCenter;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    @Test
    public void eachDaoInsertsQueriesUpdatesAndDeletes() {
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(App.getContext(), "test.db").getWritableDb()).newSession();

        ItemReadRecordDao records = session.getItemReadRecordDao();
        // The constructor's middle argument is read back by getItemId and is queried below through
        // the Item_menu_id property, so that column holds 7.
        long id = records.insert(new ItemReadRecord(null, 7L, "2024-05-01"));
        records.detachAll();
        ItemReadRecord record = records.load(id);
        assertEquals(Long.valueOf(7), record.getItemId());
        assertEquals("2024-05-01", record.getItemKey());
        record.setItemKey("2024-06-01");
        records.update(record);
        records.detachAll();
        // unique() expects at most one row with this menu ID, which holds because only one record
        // was inserted.
        assertEquals("2024-06-01", records.queryBuilder().where(ItemReadRecordDao.Properties.Item_menu_id.eq(7L)).unique().getItemKey());
        records.delete(record);
        assertNull(records.load(id));

        MsgCenterDao messages = session.getMsgCenterDao();
        MsgCenter msg = new MsgCenter();
        msg.title = "title";
        msg.read = false;
        msg.images = Arrays.asList("a.png", "b.png");
        long msgId = messages.insert(msg);
        messages.detachAll();
        MsgCenter loaded = messages.load(msgId);
        assertEquals("title", loaded.getTitle());
        assertEquals(Boolean.FALSE, loaded.isRead());
        assertEquals(Arrays.asList("a.png", "b.png"), loaded.getImages());
        // Tags were never set, so they load as null, not as an empty list.
        assertNull(loaded.getTags());
        loaded.read = true;
        messages.update(loaded);
        messages.detachAll();
        // The read field is stored in the column that the IsReader property names; querying it for
        // true finds the one message that was updated.
        List<MsgCenter> read = messages.queryBuilder().where(MsgCenterDao.Properties.IsReader.eq(true)).list();
        assertEquals(1, read.size());
        messages.deleteByKey(msgId);
        assertTrue(messages.loadAll().isEmpty());
    }
}
