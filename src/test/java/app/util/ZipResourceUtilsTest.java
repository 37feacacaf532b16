/*
 * Builds small zips in the background resource folder and checks ZipResourceUtils. A zip with
 * background and foreground entries is found by hasResource, unpacked, and loaded as two
 * backgrounds and one foreground. A zip with only backgrounds is deleted after unpacking, together
 * with its unpacked folder, and then loads with no backgrounds.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradera.app.model.ZipResourceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipResourceUtilsTest {

    private String zip(String name, String... entries) throws Exception {
        // Writes into the folder where ZipResourceUtils looks, so a URL ending in this name refers
        // to this file.
        File file = new File(AlbumPaths.backgroundResourceDirAbsolutePath(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Each entry gets three bytes, enough to make it a nonempty file.
                out.write(new byte[]{1, 2, 3});
                out.closeEntry();
            }
        }
        return file.getAbsolutePath();
    }

    @Test
    public void framesAreSortedIntoBackgroundsAndForegrounds() throws Exception {
        String path = zip("frames.zip", "background/1.png", "background/2.png", "foreground/1.png");
        // Given a URL whose last segment is the zip's name, hasResource must find the file written
        // above.
        assertTrue(ZipResourceUtils.hasResource("http://127.0.0.1/res/frames.zip"));
        ZipResourceUtils.unzipResources(path, "frames.zip");
        ZipResourceModel model = ZipResourceUtils.loadZipResources(path, "frames.zip");
        assertEquals(2, model.getBackgrounds().size());
        assertEquals(1, model.getForegrounds().size());
        // The foreground path ends in foreground, the platform separator and 1.png, so it points
        // into the unpacked folder rather than into the zip.
        assertTrue(model.getForegrounds().get(0).endsWith("foreground" + File.separator + "1.png"));
    }

    @Test
    public void aZipWithoutForegroundsIsThrownAway() throws Exception {
        String path = zip("half.zip", "background/1.png");
        ZipResourceUtils.unzipResources(path, "half.zip");
        assertFalse(new File(path).exists());
        // The unpacked folder, named after the zip without .zip, must be gone as well.
        assertFalse(new File(AlbumPaths.backgroundResourceFilePath("half")).exists());
        assertTrue(ZipResourceUtils.loadZipResources(path, "half.zip").getBackgrounds().isEmpty());
    }
}
