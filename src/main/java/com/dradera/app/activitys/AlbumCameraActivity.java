/*
 * Camera capture screen backed by JCameraView. A loading dialog covers the camera until it opens
 * or fails. A captured bitmap is saved as a PNG in the app album directory. Its path is then
 * stored in the shared LocalResourceState before AlbumCameraSucActivity is started, and that
 * screen reads the photo from the shared state. Every button click, and the first show of each
 * instance, is reported to AnalyticsReporter with a label. The show label depends on the shared
 * source type. The back key and the back button both release the camera before finishing.
 */
package com.dradera.app.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.view.camera.JCameraView;

import analytics.AnalyticsReporter;
import app.base.BaseActivity;
import app.cache.LocalResourceState;
import app.util.AlbumPaths;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import app.widget.image.BitmapUtils;
import app.widget.image.SaveCallback;
import lib.app.core.widget.camera.listener.CameraErrorListener;

/**
 * 拍照页
 */

public class AlbumCameraActivity extends BaseActivity implements View.OnClickListener {

    public JCameraView cameraView;
    public ImageView ivBack;
    public TextView tvPic;
    public ImageView ivTakePhoto;
    public TextView tvSwitch;
    /**
     * Read from the FROM_LOCAL_PAGE extra; when true, the pick-photo button only finishes instead
     * of opening AlbumLocalActivity again.
     */
    public boolean fromLocalPage = false;
    /**
     * Makes the show report fire once per instance, even though onResume runs every time the
     * screen comes back.
     */
    public boolean reportedShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_album_camera);
        StatusBarUtils.setStatusBarDarkMode(false, this);
        // Setting the navigation bar color needs API 21 or later, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }

        Intent intent = getIntent();
        if (intent != null) {
            fromLocalPage = intent.getBooleanExtra("FROM_LOCAL_PAGE", false);
        }

        initViews();
        initCamera();

    }

    /**
     * Used on both exit paths, the back key and the back button, so the camera is destroyed before
     * the activity finishes.
     */
    public final void releaseCamera() {
        cameraView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of BACK is handled; returning true stops the default back handling
        // from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            releaseCamera();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause and resume to the camera view; the guard skips the call if initViews has
        // not assigned the view.
        if (cameraView != null) {
            cameraView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.onResume();
        }
        if (!reportedShow) {
            reportedShow = true;
            // Source type 3 and source type 4 each report their own label, and every other value
            // reports the third label.
            if (LocalResourceState.getInstance().getSourceType() == 3) {
                AnalyticsReporter.report("photograph_view_show209", "换脸编辑页面");
            } else if (LocalResourceState.getInstance().getSourceType() == 4) {
                AnalyticsReporter.report("photograph_view_show209", "聊天页面");
            } else {
                AnalyticsReporter.report("photograph_view_show209", "换人编辑页面");
            }
        }
    }

    public final void initCamera() {
        // The dialog shown here is closed on both outcomes: 800 ms after the open callback, or at
        // once in onError.
        showDialog();
        cameraView.setErrorListener(new CameraErrorListener() {
            @Override
            public void onAudioPermissionError() {
            }

            @Override
            public void onError() {
            }
        });
        //采集成功
        cameraView.setCaptureSuccessListener(new JCameraView.CaptureCallback() {
            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                // The image goes into the app album directory under a generated name, with the
                // ".png" extension passed to the save call.
                String imageDir = AlbumPaths.getAppAlbumDirPath();
                String imageName = AlbumPaths.cameraImageName();
                BitmapUtils.saveBitmap(AlbumCameraActivity.this.getActivity(),  bitmap, imageDir, imageName, ".png", true,
                        new SaveCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String path) {
                                // The next screen reads the photo from the LocalResourceState
                                // singleton, not from the intent. The item is cleared and the path
                                // stored before startActivity, so the state refers only to the new
                                // photo when that screen starts.
                                Intent intent = new Intent(AlbumCameraActivity.this, AlbumCameraSucActivity.class);
                                LocalResourceState.getInstance().setItem(null);
                                LocalResourceState.getInstance().setLocalPath(path);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // On failure the user stays on the camera screen and can shoot
                                // again.
                                ToastUtils.show3("保存失败!请重新拍照~");
                            }
                        });


            }


        });


        //异常回调
        cameraView.setErrorListener(new CameraErrorListener() {
            @Override
            public void onAudioPermissionError() {

            }

            @Override
            public void onError() {
                // Wrapped in runOnUiThread so the dialog and the toast are handled on the main
                // thread, whichever thread calls onError.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtils.show3("相机开启失败!");
                    }
                });
            }
        });

        cameraView.setCameraOpenListener(new JCameraView.CameraOpenListener() {
            @Override
            public void onCameraOpened() {
                // The dialog is kept up for 800 ms after the camera reports open, and is then
                // dismissed on the camera view's queue.
                cameraView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 800);
            }
        });
    }

    public final void initViews() {
        cameraView = (JCameraView) findViewById(R.id.cameraView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvPic = (TextView) findViewById(R.id.tvPic);
        ivTakePhoto = (ImageView) findViewById(R.id.ivTakePhoto);
        tvSwitch = (TextView) findViewById(R.id.tvSwitch);

        ivBack.setOnClickListener(this);
        tvPic.setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                AnalyticsReporter.report("photograph_view_click209", "功能返回");
                releaseCamera();
                finish();
                break;
            case R.id.tvPic:
                AnalyticsReporter.report("photograph_view_click209", "选择照片");
                // When opened from the local page, finishing alone goes back to the screen that
                // started this one, rather than stacking a second album screen.
                if (!fromLocalPage) {
                    startActivity(new Intent(this, AlbumLocalActivity.class));
                }
                finish();
                break;
            case R.id.ivTakePhoto:
                AnalyticsReporter.report("photograph_view_click209", "拍摄");
                // The result arrives later in the capture callback set in initCamera, not as a
                // return value.
                cameraView.takePicture();
                break;
            case R.id.tvSwitch:
                AnalyticsReporter.report("photograph_view_click209", "切换相机");
                cameraView.switchCamera();
                break;
        }
    }
}
