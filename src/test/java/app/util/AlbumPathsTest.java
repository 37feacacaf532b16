/*
 * Checks that AlbumPaths creates its share, character, background-like and material folders
 * directly under the album root, each holding a .nomedia file, while the app album folder exists
 * without one.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumPathsTest {

    @Test
    public void albumFoldersAreMadeUnderOneRootEachWithANoMediaFile() {
        // Each folder's parent is compared with this File, so the paths must match exactly, not
        // only by name.
        File root = new File(AlbumPaths.getAlbumRoot());
        for (File dir : new File[]{AlbumPaths.shareDir(), AlbumPaths.characterDir(), AlbumPaths.backgroundLikeDir(), AlbumPaths.materialDir()}) {
            assertTrue(dir.isDirectory());
            assertEquals(root, dir.getParentFile());
            assertTrue(new File(dir, ".nomedia").isFile());
        }
        // The gallery-visible album sits elsewhere and has no .nomedia file.
        File appAlbum = AlbumPaths.getAppAlbumDir();
        assertTrue(appAlbum.isDirectory());
        assertFalse(new File(appAlbum, ".nomedia").exists());
    }
}
