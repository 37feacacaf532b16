/*
 * Checks the local photo picker against a media store that setUp fills with two photos, an older
 * PNG and a newer GIF, so the list holds a camera tile followed by both photos, newest first.
 * Where a pick goes depends on LocalResourceState: back to the chat as a result for source type 4,
 * to the scanning dialog while a resource change is pending, to the face editor for type 3 and the
 * person editor for type 0; the tile opens the camera. A further test checks that a template whose
 * zip is not yet stored has it downloaded.
 */
package com.dradera.app.activitys;

import static com.dradera.app.activitys.Waits.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.album.xuancai.R;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.model.ResourceChangeModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.cache.LocalResourceState;
import app.util.AlbumPaths;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AlbumLocalActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Created in setUp and kept so tests can compare the picked path with each file's absolute
     * path.
     */
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        PhotoTestSupport.MediaStoreProvider store = PhotoTestSupport.mediaStore();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        older = PhotoTestSupport.photo(new File(dcim, "older.png"));
        newer = PhotoTestSupport.photo(new File(dcim, "newer.png"));
        // The larger last value goes with newer, which the list shows before older; the MIME types
        // decide which row gets the GIF tag.
        PhotoTestSupport.addImage(store, older, "image/png", "Camera", 1000);
        PhotoTestSupport.addImage(store, newer, "image/gif", "Download", 2000);
    }

    /**
     * Waits until the adapter has three items and the RecyclerView has laid out three children, so
     * getChildAt(0), (1) and (2) are the camera tile, newer and older.
     */
    private AlbumLocalActivity open() throws Exception {
        ActivityController<AlbumLocalActivity> controller = Robolectric.buildActivity(AlbumLocalActivity.class).setup();
        final RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        runUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        return controller.get();
    }

    @Test
    public void listsTheMediaStoreNewestFirstAndReturnsThePickedPathToTheChat() throws Exception {
        LocalResourceState.getInstance().setSourceType(4); // as ChatPageActivity opens it (request 1002)
        AlbumLocalActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // View type 3 is the camera tile and 2 a photo row.
        assertEquals(3, list.getAdapter().getItemViewType(0)); // the camera tile first
        assertEquals(2, list.getAdapter().getItemViewType(1));
        // The GIF tag shows only on the newer row, whose MIME type is image/gif.
        assertEquals(android.view.View.VISIBLE, list.getChildAt(1).findViewById(R.id.ivGifTag).getVisibility());
        assertEquals(android.view.View.GONE, list.getChildAt(2).findViewById(R.id.ivGifTag).getVisibility());

        // The click goes to the photo view inside the row, not the row itself.
        list.getChildAt(1).findViewById(R.id.ivPhoto).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked file's absolute path comes back in the "Path" extra with RESULT_OK.
        assertEquals(newer.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("Path"));
    }

    @Test
    public void aPickGoesToTheScanWhenTheEditorWaitsForAPhotoElseToItsEditorAndTheTileToTheCamera() throws Exception {
        // A non-null resource change sends the pick to ScanningDialogActivity and stores the path
        // as the resource path; child 2 is the older photo.
        LocalResourceState.getInstance().setResourceChange(new ResourceChangeModel());
        AlbumLocalActivity activity = open();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.ivPhoto).performClick();
        assertEquals(ScanningDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), LocalResourceState.getInstance().getResourcePath());

        // The change is cleared so the source type alone decides the editor; each open() builds a
        // new activity that reads the state afresh.
        LocalResourceState.getInstance().setResourceChange(null);
        LocalResourceState.getInstance().setSourceType(3);
        activity = open();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.ivPhoto).performClick();
        assertEquals("com.dradera.app.activitys.AlbumEffectEditActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LocalResourceState.getInstance().setSourceType(0);
        activity = open();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.ivPhoto).performClick();
        assertEquals("com.dradera.app.activitys.AlbumEditActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = open();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumCameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera is told it was opened from this page, and the picker stays open behind it.
        assertTrue(camera.getBooleanExtra("FROM_LOCAL_PAGE", false));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aTemplateWhoseZipIsMissingHasItFetched() throws Exception {
        byte[] zip = {'P', 'K', 3, 4, 1, 2, 3};
        // store returns the URL the server serves these bytes at; the zip's URL is set on the
        // mould.
        String url = server.server.store("/files/tpl_9.zip", zip);
        MouldListModel.Data.DataDTO mould = new MouldListModel.Data.DataDTO();
        mould.setZip_file(url);
        LocalResourceState.getInstance().setMould(mould); // as AlbumMouldActivity opens it
        open();
        // The download lands in the background resource folder under the URL's last path segment,
        // and its bytes must match what the server served.
        File target = new File(AlbumPaths.backgroundResourceDirAbsolutePath(), "tpl_9.zip");
        runUntil(target::exists);
        assertArrayEquals(zip, java.nio.file.Files.readAllBytes(target.toPath()));
    }
}
