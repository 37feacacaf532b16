/*
 * Shows a live camera preview, using android.hardware.Camera on a child SurfaceView, and hands
 * photos to a callback. The camera and the surface have separate lifecycles. openCamera and
 * surfaceCreated both call startPreview, which runs only once the camera is open and surfaceReady
 * is set, so the preview starts whichever of the two comes last. onResume and onPause open and
 * release the camera, switchCamera flips the facing and reopens it, and destroy also unregisters
 * from the holder. Failures to open, preview or capture are reported through the error listener,
 * not thrown.
 */
package com.dradera.app.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import lib.app.core.widget.camera.listener.CameraErrorListener;

/**
 * The camera preview (android.hardware.Camera on a SurfaceView). onResume opens the current camera
 * (the back one first), onPause and destroy release it; takePicture hands the photo, turned upright,
 * to the CaptureCallback.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    public interface CaptureCallback {
        void onCaptureSuccess(Bitmap bitmap);
    }

    public interface CameraOpenListener {
        void onCameraOpened();
    }

    /**
     * The child surface's holder; this view registers as its callback to learn when a preview can
     * be drawn.
     */
    private final SurfaceHolder holder;
    private Camera camera;
    /**
     * Kept across close and open, so onResume reopens whichever camera was last chosen.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview needs it because the preview
     * cannot bind to a surface that does not exist yet.
     */
    private boolean surfaceReady;
    private CameraErrorListener errorListener;
    private CaptureCallback captureCallback;
    private CameraOpenListener openListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    public void setErrorListener(CameraErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setCaptureSuccessListener(CaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    public void setCameraOpenListener(CameraOpenListener openListener) {
        this.openListener = openListener;
    }

    public void onResume() {
        openCamera();
    }

    public void onPause() {
        closeCamera();
    }

    public void destroy() {
        closeCamera();
        holder.removeCallback(this);
    }

    public void switchCamera() {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // The old camera must be released first: openCamera returns early while camera is
        // non-null.
        closeCamera();
        openCamera();
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        error();
                        return;
                    }
                    if (captureCallback != null) {
                        captureCallback.onCaptureSuccess(upright(bitmap));
                    }
                    // Taking a picture stops the preview, so it is restarted after the bitmap is
                    // handed over.
                    startPreview();
                }
            });
        } catch (RuntimeException e) {
            error();
        }
    }

    /** The camera id of the current facing, -1 when the device has none. */
    private int cameraId(Camera.CameraInfo info) {
        // Returns the first id whose facing matches. info is filled as a side effect, so callers
        // read orientation from it afterwards.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = cameraId(info);
        try {
            if (id < 0) {
                // Thrown so that a missing camera goes through the same catch below and is
                // reported through error().
                throw new RuntimeException("no camera facing " + facing);
            }
            camera = Camera.open(id);
            // Turns the preview by the sensor's mounting orientation read into info.
            camera.setDisplayOrientation(info.orientation);
        } catch (RuntimeException e) {
            // Cleared so that a later onResume tries again instead of returning early.
            camera = null;
            error();
            return;
        }
        startPreview();
        if (openListener != null) {
            openListener.onCameraOpened();
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            error();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The sensor's picture turned as the preview is shown (and mirrored for the front camera). */
    private Bitmap upright(Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (cameraId(info) < 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        // With filter true the turned pixels are smoothed; e.g. orientation 90 turns a 640x480
        // photo into 480x640.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void error() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        // Only the preview stops; the camera stays open, and surfaceCreated starts the preview
        // again on the new surface.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
