/*
 * Drives AlbumCameraActivity on Robolectric's camera shadow. With a back camera registered, a
 * shutter tap saves a PNG whose path LocalResourceState holds and starts AlbumCameraSucActivity.
 * Confirming there opens AlbumEditActivity and finishes both screens. With no camera registered, a
 * toast appears and the shutter tap leaves the screen open. Each step that completes later is
 * awaited with runUntil.
 */
package com.dradera.app.activitys;

import static com.dradera.app.activitys.Waits.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.album.xuancai.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.cache.LocalResourceState;

@RunWith(RobolectricTestRunner.class)
public class AlbumCameraActivityTest {

    @After
    public void tearDown() {
        // Camera info is static in the shadow, so it is cleared after each test; otherwise the
        // back camera would leak into the no-camera test.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void aCaptureIsSavedAsPngAndTheConfirmPageGoesOnToTheEditor() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing, so the activity has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // as HomeFragment opens it for a template: no photo picked yet
        AlbumCameraActivity camera = Robolectric.buildActivity(AlbumCameraActivity.class).setup().get();
        // The progress dialog shown while the camera opens must close before the shutter is
        // tapped.
        runUntil(() -> !camera.progressDialog.isShowing());

        camera.findViewById(R.id.ivTakePhoto).performClick();
        // Capturing and saving finish later, so the test waits until a started activity is
        // recorded.
        runUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(AlbumCameraSucActivity.class.getName(), next.getComponent().getClassName());
        // The saved file is found through LocalResourceState's local path, and it must be a
        // nonempty .png.
        File photo = new File(LocalResourceState.getInstance().getLocalPath());
        assertTrue(photo.getName().endsWith(".png") && photo.length() > 0);
        // No item is set, which matches opening the camera with no photo picked.
        assertEquals(null, LocalResourceState.getInstance().getItem());

        AlbumCameraSucActivity confirm = Robolectric.buildActivity(AlbumCameraSucActivity.class, next).setup().get();
        confirm.findViewById(R.id.tvConfirm).performClick();
        // The editor is matched by its class name as a string.
        assertEquals("com.dradera.app.activitys.AlbumEditActivity", shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        // Confirming finishes the camera screen too, not only the confirm page.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void withoutACameraItSaysSoAndStaysUp() throws Exception {
        AlbumCameraActivity camera = Robolectric.buildActivity(AlbumCameraActivity.class).setup().get();
        runUntil(() -> !camera.progressDialog.isShowing());
        assertEquals("相机开启失败!", ShadowToast.getTextOfLatestToast());
        camera.findViewById(R.id.ivTakePhoto).performClick();
        // With no camera, the tap must not close the screen.
        assertFalse(camera.isFinishing());
    }
}
