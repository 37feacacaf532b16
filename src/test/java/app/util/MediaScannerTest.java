/*
 * Runs MediaScanner.scanMediaFiles on temporary folders and blocks on a latch until one of its
 * callbacks fires: onScanned receives the media list, and onEmpty reports that there was none. The
 * tests expect image files ordered oldest first by last-modified time and text files left out. A
 * link to a missing file is still listed, and a folder with only non-media files is reported empty
 * with no list given.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradera.app.model.AppLocalFileModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null unless onScanned runs; the empty-folder test relies on that.
     */
    private List<AppLocalFileModel> scanned;
    private boolean empty;

    private void scan(File dir) throws Exception {
        // Either callback counts the latch down, so the test continues on whichever one arrives,
        // even from another thread.
        final CountDownLatch done = new CountDownLatch(1);
        MediaScanner.scanMediaFiles(new ArrayList<>(Collections.singletonList(dir)), new MediaScanner.ScanCallback() {
            @Override
            public void onEmpty() {
                empty = true;
                done.countDown();
            }

            @Override
            public void onScanned(List<AppLocalFileModel> list) {
                scanned = list;
                done.countDown();
            }
        });
        // Fails the test if neither callback arrives within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private File file(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        // Explicit times fix the order that the scan must return, whatever the order of creation.
        assertTrue(f.setLastModified(modified));
        return f;
    }

    @Test
    public void mediaFilesComeOldestFirstAndOthersAreLeftOut() throws Exception {
        File dir = tmp.newFolder("works");
        // Files are created in the order 3, 1, 2 with times of 3,000,000, 1,000,000 and 2,000,000
        // ms, and the expected result is 1, 2, 3. notes.txt is the oldest of all but must still be
        // dropped.
        file(dir, "SAVE_IMG_3.png", 3_000_000L);
        file(dir, "SAVE_IMG_1.jpg", 1_000_000L);
        file(dir, "SAVE_IMG_2.gif", 2_000_000L);
        file(dir, "notes.txt", 500_000L);
        scan(dir);
        assertEquals(3, scanned.size());
        assertTrue(scanned.get(0).path.endsWith("SAVE_IMG_1.jpg"));
        assertTrue(scanned.get(1).path.endsWith("SAVE_IMG_2.gif"));
        assertTrue(scanned.get(2).path.endsWith("SAVE_IMG_3.png"));
    }

    @Test
    public void aFileThatCannotBeOpenedLosesNoneOfTheOthers() throws Exception {
        File dir = tmp.newFolder("likes");
        file(dir, "SAVE_IMG_1.png", 1_000_000L);
        // a link whose file has gone: listed, but it cannot be opened
        Files.createSymbolicLink(new File(dir, "SAVE_IMG_2.png").toPath(), new File(dir, "moved.png").toPath());
        scan(dir);
        // Both entries are kept, and SAVE_IMG_1 comes second: File.lastModified follows the link
        // to a missing file and reads 0, so the link sorts first.
        assertEquals(2, scanned.size());
        assertTrue(scanned.get(1).path.endsWith("SAVE_IMG_1.png"));
    }

    @Test
    public void aFolderWithoutMediaIsReportedEmpty() throws Exception {
        File dir = tmp.newFolder("empty");
        file(dir, "notes.txt", 500_000L);
        scan(dir);
        assertTrue(empty);
        assertNull(scanned);
    }
}
