/*
 * Checks that TemplateRecordCache and EffectManager count a record only when its time falls on or
 * after today's local midnight. Each test records an ID one millisecond before midnight and
 * expects it not to count, then records the same ID at midnight exactly and expects it to count.
 * An ID never recorded never counts. A setup step first lets the start-up loads finish.
 */
package app.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.activitys.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Template and effect records count only on the day they were made.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRecordTest {

    /**
     * Zeroing hour, minute, second and millisecond gives local midnight of the current day, so the
     * result minus 1 is the last millisecond of yesterday.
     */
    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The app's start reads both stores back on the I/O pool; the records here are made after that. */
    @Before
    public void waitForTheStartsLoads() throws Exception {
        // The cast assumes the I/O pool is a ThreadPoolExecutor; the wait ends only once no task
        // is running and none is queued.
        ThreadPoolExecutor io = (ThreadPoolExecutor) ThreadUtils.getIoPool();
        Waits.runUntil(() -> io.getActiveCount() == 0 && io.getQueue().isEmpty());
    }

    @Test
    public void aTemplateRecordHoldsFromMidnightOnly() {
        TemplateRecordCache cache = TemplateRecordCache.getInstance();
        cache.recordTemplate("t1", startOfToday() - 1);
        assertFalse(cache.isRecent("t1"));
        cache.recordTemplate("t1", startOfToday());
        assertTrue(cache.isRecent("t1"));
        assertFalse(cache.isRecent("unknown"));
    }

    @Test
    public void anEffectRecordHoldsFromMidnightOnly() {
        EffectManager effects = EffectManager.getInstance();
        effects.recordEffect("e1", startOfToday() - 1);
        assertFalse(effects.isEffectValid("e1"));
        effects.recordEffect("e1", startOfToday());
        assertTrue(effects.isEffectValid("e1"));
        assertFalse(effects.isEffectValid("unknown"));
    }
}
