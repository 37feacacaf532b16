/*
 * Confirmation screen for a freshly captured photo, which it loads from the path held in
 * LocalResourceState. Cancel just closes this screen. Confirm reports the click and then picks the
 * next screen from the shared state. It then closes this screen together with the camera and local
 * album screens.
 */
package com.dradera.app.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;

import analytics.AnalyticsReporter;
import app.base.BaseActivity;
import app.cache.LocalResourceState;
import app.util.StatusBarUtils;
import lib.common.android.util.ActivityLauncher;
import lib.image.loader.ImageLoader;

/**
 * 拍照成功
 */

public class AlbumCameraSucActivity extends BaseActivity implements View.OnClickListener {

    public ImageView ivPhoto;
    public TextView tvCancel;
    public TextView tvConfirm;
    /**
     * Makes the show report fire once per instance, although onResume repeats.
     */
    public boolean reportedShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_album_camera_suc);
        StatusBarUtils.setStatusBarDarkMode(false, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!reportedShow) {
            reportedShow = true;
            AnalyticsReporter.report("remake_view_show209", "");
        }
    }

    /**
     * Finishes the camera and local album screens by class, then this one, so no capture screen is
     * left on the back stack after a confirm.
     */
    public final void clearCaptureStack() {
        ActivityLauncher.finishActivity(AlbumCameraActivity.class);
        ActivityLauncher.finishActivity(AlbumLocalActivity.class);
        finish();
    }

    public final void initViews() {
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // Shows the file the camera screen saved; the path comes from the shared state, not from
        // the intent.
        ImageLoader.getInstance().display(
                LocalResourceState.getInstance().getLocalPath(),
                ivPhoto, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                AnalyticsReporter.report("remake_view_click209", "取消");
                // The camera screen did not finish when it started this one, so cancelling goes
                // back to it for a retake.
                finish();
                break;
            case R.id.tvConfirm:
                AnalyticsReporter.report("remake_view_click209", "下一步");
                // For source type 4 no further screen is opened; clearing the capture screens goes
                // back to whatever opened the camera.
                if (LocalResourceState.getInstance().getSourceType() == 4) { // 聊天
                    clearCaptureStack();
                    return;
                }
                // A non-null resource change always leads to ScanningDialogActivity; otherwise
                // source type 3 picks AlbumEffectEditActivity, and any other value picks
                // AlbumEditActivity.
                if (LocalResourceState.getInstance().getResourceChange() != null) {
                    startActivity(new Intent(this, ScanningDialogActivity.class));
                } else {
                    if (LocalResourceState.getInstance().getSourceType() == 3) { // 换脸
                        startActivity(new Intent(this, AlbumEffectEditActivity.class));
                    } else {
                        startActivity(new Intent(this, AlbumEditActivity.class));
                    }
                }
                // The next screen is started before the capture screens are finished.
                clearCaptureStack();
                break;
        }
    }
}
