/*
 * Checks that the draw-data store and the local-works store read back what was saved in
 * preferences and in a file. The reads run on the I/O and single-thread pools, so each test waits
 * for both pools to go idle before it asserts.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.activitys.Waits;
import com.dradera.app.model.LocalDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.AlbumPaths;
import common.util.JsonUtil;
import common.util.PrefStore;

/**
 * The stores the app reads back at its start, from preferences and files.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Idle means no running task and an empty queue on both pools; checking only one pool could
     * pass while the other is still reading.
     */
    private static void awaitLoads() throws Exception {
        ThreadPoolExecutor io = (ThreadPoolExecutor) ThreadUtils.getIoPool();
        ThreadPoolExecutor single = (ThreadPoolExecutor) ThreadUtils.getSinglePool();
        Waits.runUntil(() -> io.getActiveCount() == 0 && io.getQueue().isEmpty()
                && single.getActiveCount() == 0 && single.getQueue().isEmpty());
    }

    @Before
    public void waitForTheStartsLoads() throws Exception {
        awaitLoads();
    }

    @Test
    public void storedDrawDataIsReadBack() throws Exception {
        PrefStore.getInstance().putString("DRAWDATA_JSON", "{\"drawDataList\":[{}]}");
        // The reread happens on the pools, so hasData is checked only after awaitLoads.
        DrawDataCache.getInstance().refresh();
        awaitLoads();
        assertTrue(DrawDataCache.getInstance().hasData());
    }

    @Test
    public void aWorkSavedWhileTheWorksAreReadBackKeepsTheStoredOnes() throws Exception {
        File store = new File(AlbumPaths.backgroundDirPath(), "mine.json");
        FileIOUtils.writeFileFromString(store, "[{\"fileName\":\"work1\"}]");
        LocalDataCache cache = LocalDataCache.getInstance();
        cache.load(); // as at the app's start
        // The new work is added while the read of mine.json may still be running. Afterwards both
        // the stored work1 and the new work2 must be in memory, and the file must hold exactly two
        // entries.
        cache.addDataItem("work2", null);
        awaitLoads();

        assertTrue(cache.containsModel("work1"));
        assertTrue(cache.containsModel("work2"));
        assertEquals(2, JsonUtil.getGson().fromJson(FileIOUtils.readFile2String(store), LocalDataModel[].class).length);
    }
}
