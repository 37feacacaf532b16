/*
 * Runs the two scanning paths end to end against the stub server: a photo picked from the media
 * store for the editor, and a saved work reopened for editing. It also covers a blank cut-out and
 * a lost network, both of which end in a dialog. Each test writes the red-square photo into
 * external DCIM and starts the scan activity from the screen that opens it. It then advances the
 * main looper by one second and polls until the activity finishes or shows its dialog. Material
 * checks decode the saved PNG and read its corner pixels.
 */
package com.dradera.app.activitys;

import static com.dradera.app.activitys.Waits.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.App;
import com.dradera.app.model.ResourceChangeModel;
import com.dradera.app.model.WorksModel;
import com.dradera.app.service.OssService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.cache.LocalResourceState;
import app.util.AlbumPaths;
import stubserver.ServerRule;

/** Both scanning screens: the photo is compressed, uploaded, processed by the server and kept as the material. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanningTest {
    @Rule
    public ServerRule server = new ServerRule();

    private File photo;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the white photo with a red square; the blank-photo test
        // overwrites it.
        photo = PhotoTestSupport.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/me.png"));
    }

    /** The cut-out saved as the material: the server made the white ground clear, the app cut it off, the red square is left. */
    private static void assertMaterial(String path) {
        // The path is the assertion message, so a failure shows where the material was written.
        assertTrue(path, path.startsWith(AlbumPaths.materialDirPath()) && path.endsWith(".png"));
        Bitmap material = BitmapFactory.decodeFile(path);
        // Both corners must be red: with the white ground cut off, only the 60 by 60 square is
        // left, so no white border remains at either corner.
        assertEquals(Color.RED, material.getPixel(0, 0));
        assertEquals(Color.RED, material.getPixel(material.getWidth() - 1, material.getHeight() - 1));
    }

    private static String uploaded(String name) {
        // Builds the OSS object URL the app uploads to, under temp/ with the material's name; the
        // stub server keeps the uploaded bytes under that URL.
        return "https://" + OssService.getInstance().getBucketName() + ".oss-cn-shanghai.aliyuncs.com/temp/" + name + ".png";
    }

    /** A saved work opened from the works list, then its edit button. */
    private AlbumScanningActivity scanFromWork() {
        WorksModel work = new WorksModel();
        work.path = photo.getAbsolutePath();
        work.date = System.currentTimeMillis();
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class,
                new Intent(App.getContext(), WorksDetailActivity.class).putExtra("Model", work)).setup().get();
        detail.findViewById(R.id.ivPngEdit).performClick();
        // ivPngEdit starts AlbumScanningActivity; that intent is replayed to build the scan
        // screen.
        Intent scan = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlbumScanningActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(AlbumScanningActivity.class, scan).setup().get();
    }

    @Test
    public void aPhotoPickedForTheEditorIsScannedIntoTheMaterialTheEditorReadsBack() throws Exception {
        // Registers the photo in the fake media store under the Camera bucket, so the picker lists
        // it.
        PhotoTestSupport.addImage(PhotoTestSupport.mediaStore(), photo, "image/png", "Camera", 1000);
        ResourceChangeModel change = new ResourceChangeModel(); // as the editor's "change person" sets it
        LocalResourceState.getInstance().setResourceChange(change);
        AlbumLocalActivity picker = Robolectric.buildActivity(AlbumLocalActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The photo's cell is child 1 of the list, so the test waits for two children before
        // clicking it.
        runUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.ivPhoto).performClick();
        Intent scan = shadowOf(picker).getNextStartedActivity();
        assertEquals(ScanningDialogActivity.class.getName(), scan.getComponent().getClassName());

        ScanningDialogActivity activity = Robolectric.buildActivity(ScanningDialogActivity.class, scan).setup().get();
        // Advances the looper by one second so delayed work the screen posts can run; the server
        // round trip is then awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.await(activity::isFinishing);

        // The change object set earlier is the one the scan fills in, with a result flag and the
        // saved material path.
        assertTrue(change.isResult());
        assertMaterial(change.getResource());
        assertNotNull(server.server.stored(uploaded(AlbumPaths.materialImageName(photo.getAbsolutePath()))));
    }

    @Test
    public void aWorkReopenedForEditingIsScannedAndTheEditorOpensOnTheMaterial() throws Exception {
        AlbumScanningActivity activity = scanFromWork();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.await(activity::isFinishing);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dradera.app.activitys.AlbumEditActivity", editor.getComponent().getClassName());
        assertMaterial(LocalResourceState.getInstance().getPath());
        assertNotNull(server.server.stored(uploaded(AlbumPaths.materialImageName(photo.getAbsolutePath()))));
    }

    @Test
    public void aPhotoWithNothingToCutOutEndsTheScanWithItsDialog() throws Exception {
        BufferedImage blank = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = blank.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 160);
        g.dispose();
        ImageIO.write(blank, "png", photo); // white only: the server's cut-out is all clear
        AlbumScanningActivity activity = scanFromWork();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both checks are needed: getLatestDialog is null until a dialog exists, and a dialog may
        // exist before it is shown.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // no editor on an empty material
    }

    @Test
    public void withoutNetworkTheScanSaysSoAndCloses() throws Exception {
        System.setProperty("app.server.url", "http://127.0.0.1:1"); // nothing can be reached
        // With no active network info, the app's connectivity check sees it as offline, which
        // selects the network message checked below.
        shadowOf((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlbumScanningActivity activity = scanFromWork();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("请确认网络是否连接正常~", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog closes the scan screen without opening anything else.
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
