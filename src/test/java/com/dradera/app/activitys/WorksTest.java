/*
 * Tests the works gallery, which lists the saved images in the album's character directory grouped
 * by day, newest first, with a header row before each day. The first test writes two small files
 * with modification times three days apart and checks the row order and headers. It then opens the
 * older work's detail, deletes it and feeds the result back so the list shrinks. The second test
 * holds the RxJava io scheduler so a refresh starts while the first scan is still pending. It
 * checks that no work is listed twice when one JPEG has a blank EXIF date.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradera.app.model.WorksPhotoModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import app.util.AlbumPaths;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    /**
     * Writes three placeholder bytes and sets the modification time, which decides the day the
     * file is grouped under in the test below.
     */
    private static File saved(String name, long time) throws Exception {
        File file = new File(AlbumPaths.characterDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        file.setLastModified(time);
        return file;
    }

    @Test
    public void worksAreGroupedByDayAndTheDetailDeletesOne() throws Exception {
        long now = System.currentTimeMillis();
        // Going 3 days back (3 × 24 × 3600 × 1000 ms) puts the two files on different days, so
        // each gets its own header.
        File older = saved("SAVE_IMG_1.png", now - 3L * 24 * 3600 * 1000);
        File newer = saved("SAVE_IMG_2.jpg", now);

        Activity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        RecyclerView grid = works.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getAdapter();
        // The scan is asynchronous; the 4 rows are two headers and two photos.
        ServerRule.await(() -> adapter.getData().size() == 4);
        List<WorksPhotoModel> rows = adapter.getData();
        // newest day first: header, photo, header, photo
        assertEquals(1, rows.get(0).getItemType());
        assertEquals(newer.getAbsolutePath(), rows.get(1).getWorksModel().path);
        assertEquals(1, rows.get(2).getItemType());
        assertEquals(older.getAbsolutePath(), rows.get(3).getWorksModel().path);
        grid.measure(0, 0);
        // Measuring and laying out the grid at 1080×1920 makes it create child views, so children
        // 0 and 2 are the two headers.
        grid.layout(0, 0, 1080, 1920);
        assertNotEquals(((TextView) grid.getChildAt(0)).getText(), ((TextView) grid.getChildAt(2)).getText());

        // Child 3 is the older photo's cell.
        grid.getChildAt(3).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(works).getNextStartedActivityForResult();
        assertEquals(1007, detail.requestCode);
        Activity page = Robolectric.buildActivity(WorksDetailActivity.class, detail.intent).setup().get();
        page.findViewById(R.id.ivDel).performClick();
        // Here the dialog's tv_cancel button is the one that goes on with the delete, as the later
        // check shows the file gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(page.isFinishing());

        // Hands the detail page's result to the gallery as the system would on return. The list
        // then drops to one header and the newer photo.
        shadowOf(works).receiveResult(detail.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertFalse(older.exists());
        ServerRule.await(() -> adapter.getData().size() == 2);
        assertTrue(newer.exists());
    }

    /** A JPEG whose EXIF DateTime is left blank (spaces), as cameras write an unknown date. */
    private static File blankExifDate(String name) throws Exception {
        byte[] date = "    :  :     :  :  \0".getBytes(StandardCharsets.US_ASCII);
        byte[] tiff = {'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x32, 0, 2, 0, 0, 0, 20, 0, 0, 0, 26, 0, 0, 0, 0};
        File file = new File(AlbumPaths.characterDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The header bytes, the tiff block and the date text are written back to back,
            // followed by the closing bytes. No modification time is set, so the file dates from
            // when it is written.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 54, 'E', 'x', 'i', 'f', 0, 0});
            out.write(tiff);
            out.write(date);
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    @Test
    public void aRefreshDuringTheScanAndABlankExifDateStillListEachWorkOnce() throws Exception {
        saved("SAVE_IMG_1.png", System.currentTimeMillis());
        blankExifDate("SAVE_IMG_2.jpg");
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() use now queues on the test scheduler until triggerActions. The
        // finally block restores the default schedulers for other tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            Activity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
            ((SmartRefreshLayout) works.findViewById(R.id.refreshLayout)).autoRefresh();
            // Lets the refresh start on the main looper while the first scan is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            io.triggerActions(); // the first scan ends only now, after the refresh's has started
            shadowOf(Looper.getMainLooper()).idle();
            BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) works.findViewById(R.id.recyclerView)).getAdapter();
            // Three rows rather than five show that the two scans' results were not added
            // together. They also show that the blank EXIF date did not put that file on another
            // day.
            assertEquals(3, adapter.getData().size()); // one day: its header and both works
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
