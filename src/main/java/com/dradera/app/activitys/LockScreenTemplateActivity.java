/*
 * Shows a template popup over the lock screen, using the title, tag and template that
 * LockScreenReceiver holds in static fields. It offers three actions: use the template with the
 * user's own photo, share it, or close. onCreate sets up the window and copies those fields;
 * onResume closes at once when there is no template, or else fills the views once. Sharing uses a
 * cached file in the share directory or downloads it first, then shares a GIF as an emoji and
 * anything else as an image, closing when sharing ends. The photo action asks for camera
 * permission and opens one of four edit or pick screens.
 */
package com.dradera.app.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.media.UMEmoji;
import com.dradera.app.model.LockScreenTemplateModel;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.utils.AppShareUtil;
import com.dradera.umshare.ZlShareMedia;

import lib.common.android.util.ActivityLauncher;
import modules.common.toolkit.util.DateUtils2;
import modules.toolkit.base.util.FileUtil;
import common.util.JsonUtil;
import modules.common.toolkit.util.PreferenceUtils;
import analytics.AnalyticsReporter;
import app.base.BaseActivity;
import app.cache.LocalResourceState;
import app.lockscreen.LockScreenReceiver;
import app.util.AlbumPaths;
import app.util.MouldListHelper;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.util.StatusBarUtils;
import app.util.download.DownloadListener;
import app.util.download.DownloadManager;
import common.util.CollectionUtils;
import common.util.Logger;
import app.core.share.ShareImage;
import app.core.share.ShareListener;
import app.core.share.ShareManager;
import lib.app.tracking.SessionCleaner;
import lib.image.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class LockScreenTemplateActivity extends BaseActivity implements View.OnClickListener {
    public String title = "";
    public String tag = "";
    /**
     * Null when the receiver held none; onResume then closes the popup.
     */
    public MouldListModel.Data.DataDTO template;

    public TextView titleView, shareView, confirmView;
    public ImageView photoView, cancelView;
    public RelativeLayout popupLayout;
    /**
     * Guards populateViews, which onResume calls on every return to the foreground; it is set
     * before any view work, so listeners, the stored date and the analytics report are not
     * repeated.
     */
    public boolean initialized = false;

    /**
     * Back is ignored; the popup closes only through its own actions or a share outcome.
     */
    @Override
    public void onBackPressed() {
        //do nothing.
    }

    public static boolean isFirstCreate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarDarkMode(false, this);
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.transparent);
        setContentView(R.layout.activity_lock_screen_template);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.transparent));
        }
        isFirstCreate = false;
        // Show above the keyguard, dismiss it, turn the screen on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //get parms
        title = LockScreenReceiver.title;
        tag = LockScreenReceiver.tags;
        template = LockScreenReceiver.mould;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (template == null) {
            closeWithoutAnimation();
        } else {
            populateViews();
            SessionCleaner.clean();
        }

    }

    public final void populateViews() {
        if (initialized) {
            return;
        }
        initialized = true;
        View vBg = findViewById(R.id.vBg);
        titleView = (TextView) findViewById(R.id.tvTitle);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        confirmView = (TextView) findViewById(R.id.tvConfirm);
        shareView = (TextView) findViewById(R.id.tvShare);
        cancelView = (ImageView) findViewById(R.id.ivCancel);

        confirmView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        titleView.setText(title);
        popupLayout = (RelativeLayout) findViewById(R.id.rlContent);
        popupLayout.setVisibility(View.VISIBLE);
        // Only img1 is displayed; sharing may use img_back instead, see onClick.
        ImageLoader.getInstance().display(template.getImg1(), photoView, null);
        //store date
        LockScreenTemplateModel infoBean = JsonUtil.fromJson(PreferenceUtils.getInstance().getString("LOCK_SCREEN_TEMPLATE_DATES"), LockScreenTemplateModel.class);
        if (infoBean == null) {
            infoBean = new LockScreenTemplateModel();
        }
        // Starts a fresh tag list when the saved time is not today or the list is empty. For
        // example, yesterday's [a, b] with today's tag c gives [c], while today's [a] with tag a
        // stays [a].
        if (!DateUtils2.isToday(infoBean.time) || CollectionUtils.isEmpty(infoBean.tags)) {
            infoBean.tags = new ArrayList<>();
        }
        // The time is refreshed on every show, so the next day check counts from this show.
        infoBean.time = System.currentTimeMillis();
        if (!infoBean.tags.contains(tag)) {
            infoBean.tags.add(tag);
        }
        PreferenceUtils.getInstance().putString("LOCK_SCREEN_TEMPLATE_DATES", JsonUtil.toJson(infoBean));

        // Labels the show with the hour of day; for example, a show at 14:30 reports "14h".
        AnalyticsReporter.report("appout_hellopop_show209", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "h");
    }

    /**
     * A denial shows the error and then leaves through exitToSplash; only a grant reaches
     * openEditor.
     */
    public final void replaceWithMyPhoto(final MouldListModel.Data.DataDTO dto) {
        PermissionHelper.requestCameraPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied(final String error) {
                ToastUtils.show3(error);
                exitToSplash();
            }

            @Override
            public void success() {
                openEditor(dto);
            }
        });
    }

    /**
     * Zero enter and exit animations make the popup vanish without a transition.
     */
    public final void closeWithoutAnimation() {
        overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * Starts SplashActivity only when MainDyActivity.isCreated() is false, then closes the popup
     * either way.
     */
    public final void exitToSplash() {
        if (!MainDyActivity.isCreated()) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * Shares the file as an emoji, using the same file as its thumbnail; success, error and cancel
     * each show a toast and close the popup if it is still alive.
     */
    public final void shareEmoji(final ZlShareMedia media, File file) {
        UMEmoji umEmoji = new UMEmoji(getActivity(), file);
        umEmoji.setThumb(new UMEmoji(getActivity(), file));
        new ShareAction(getActivity())
                .withMedia(umEmoji)
                .setPlatform(media.umShareMedia)
                .setCallback(new ShareListener() {
                    @Override
                    public void onStart(final ZlShareMedia media) {
                    }

                    @Override
                    public void onSuccess(ZlShareMedia media) {
                        ToastUtils.show3("分享成功啦~");
                        if (ActivityLauncher.isAlive(LockScreenTemplateActivity.this)) {
                            closeWithoutAnimation();
                        }
                    }

                    @Override
                    public void onError(ZlShareMedia media, Throwable error) {
                        Logger.error("ShareUtil", "onError: " + media + ", error: " + error);
                        // A CustomShareException's own text wins, then a NotInstall match names
                        // the app as missing, else a generic failure is shown. Any media other
                        // than QQ is named 微信, so WEIXIN with NotInstall gives "未安装微信".
                        String mediaName = media == ZlShareMedia.QQ ? "QQ" : "微信";
                        String errorMsg = mediaName + "分享失败";
                        if (error instanceof AppShareUtil.CustomShareException) {
                            errorMsg = error.getMessage();
                        } else if (UmengErrorCode.NotInstall.getMessage().equals(error.getMessage())) {
                            errorMsg = "未安装" + mediaName;
                        }
                        ToastUtils.show(errorMsg, true);
                        if (ActivityLauncher.isAlive(LockScreenTemplateActivity.this)) {
                            closeWithoutAnimation();
                        }
                    }

                    @Override
                    public void onCancel(ZlShareMedia media) {
                        ToastUtils.show3("微信分享已取消");
                        if (ActivityLauncher.isAlive(LockScreenTemplateActivity.this)) {
                            closeWithoutAnimation();
                        }
                    }
                })
                .share();
    }

    /**
     * Downloads url into dirPath/fileName and shares from file when done. file must be that same
     * path, since its extension picks emoji or image sharing.
     */
    public final void downloadTemplate(String url, final String fileName, final String dirPath, final String file) {
        // An earlier download of the same file is dropped; this one must run to its end to share.
        DownloadManager.getInstance().cancel(url);
        DownloadManager.getInstance().addTask(url, dirPath, fileName, new DownloadListener() {

            @Override
            public void onProgress(long totalSize, float percent) {

            }

            @Override
            public void onComplete() {
                // A download that finishes after the popup closed shares nothing.
                if (ActivityLauncher.isAlive(LockScreenTemplateActivity.this)) {
                    if (file.endsWith(".gif")) {
                        shareEmoji(ZlShareMedia.WEIXIN, FileUtil.toFile(file));
                    } else {
                        shareImage(ZlShareMedia.WEIXIN, FileUtil.toFile(file));
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            // A paused download only dismisses the dialog; nothing is shared.
            @Override
            public void onPause() {
                dismissDialog();
            }
        });
        DownloadManager.getInstance().startTask(url);
    }

    /**
     * The cache name comes from img_back plus .gif, so a repeat share of the same template reuses
     * the file without downloading.
     */
    public final void shareGifTemplate() {
        String shareName = AlbumPaths.shareImageName(template.getImg_back()) + ".gif";
        String sharePath = AlbumPaths.shareDirPath() + File.separator + shareName;
        if (FileUtil.exists(sharePath)) {
            dismissDialog();
            shareEmoji(ZlShareMedia.WEIXIN, FileUtil.toFile(sharePath));
        } else {
            downloadTemplate(template.getImg_back(), shareName, AlbumPaths.shareDirPath(), sharePath);
        }
    }

    /**
     * Same flow as shareGifTemplate, but from img1 with a .png name, shared as an image.
     */
    public final void sharePngTemplate() {
        String shareName = AlbumPaths.shareImageName(template.getImg1()) + ".png";
        String sharePath = AlbumPaths.shareDirPath() + File.separator + shareName;
        if (FileUtil.exists(sharePath)) {
            dismissDialog();
            shareImage(ZlShareMedia.WEIXIN, FileUtil.toFile(sharePath));
        } else {
            downloadTemplate(template.getImg1(), shareName, AlbumPaths.shareDirPath(), sharePath);
        }
    }

    public final void shareImage(final ZlShareMedia media, File file) {
        // The thumbnail is decoded down-sampled to fit 510 by 680 pixels, while the share itself
        // carries the file.
        Bitmap b = ImageUtils.getBitmap(file, 510, 680);
        ShareImage shareImage = new ShareImage(getActivity(), file);
        shareImage.setThumb(new ShareImage(getActivity(), b));
        ShareManager.share(media, getActivity(), shareImage, new ShareListener() {
            @Override
            public void onStart(ZlShareMedia media) {
            }

            @Override
            public void onSuccess(ZlShareMedia media) {
                ToastUtils.show3("分享成功啦~");
                if (ActivityLauncher.isAlive(LockScreenTemplateActivity.this)) {
                    closeWithoutAnimation();
                }
            }

            @Override
            public void onError(ZlShareMedia media, Throwable error) {
                Logger.error("ShareUtil", "onError: " + media + ", error: " + error);
                // Same message choice as in shareEmoji.
                String mediaName = media == ZlShareMedia.QQ ? "QQ" : "微信";
                String errorMsg = mediaName + "分享失败";
                if (error instanceof AppShareUtil.CustomShareException) {
                    errorMsg = error.getMessage();
                } else if (UmengErrorCode.NotInstall.getMessage().equals(error.getMessage())) {
                    errorMsg = "未安装" + mediaName;
                }
                ToastUtils.show(errorMsg, true);
                if (ActivityLauncher.isAlive(LockScreenTemplateActivity.this)) {
                    closeWithoutAnimation();
                }
            }

            @Override
            public void onCancel(ZlShareMedia media) {
                ToastUtils.show3("微信分享已取消");
                if (ActivityLauncher.isAlive(LockScreenTemplateActivity.this)) {
                    closeWithoutAnimation();
                }
            }
        });
    }

    /**
     * Clears LocalResourceState first, then picks a screen from dto. For example, an effect
     * template opens AlbumEffectEditActivity when MouldListHelper then has a local effect, and
     * AlbumCameraActivity when it has none.
     */
    public final void openEditor(MouldListModel.Data.DataDTO dto) {
        LocalResourceState.getInstance().reset();
        if (dto.isEffect()) {
            MouldListHelper.selectLocalEffect(dto);
            if (MouldListHelper.hasLocalEffect()) {
                startActivity(new Intent(LockScreenTemplateActivity.this, AlbumEffectEditActivity.class));
            } else {
                startActivity(new Intent(LockScreenTemplateActivity.this, AlbumCameraActivity.class));
            }
        } else if (MouldListHelper.hasTemplateSelected()) {
            MouldListHelper.selectTemplate(dto);
            startActivity(new Intent(LockScreenTemplateActivity.this, AlbumEditActivity.class));
        } else {
            Intent intent = new Intent(LockScreenTemplateActivity.this, AlbumLocalActivity.class);
            LocalResourceState.getInstance().setMould(dto);
            LocalResourceState.getInstance().setSelectedIndex(-1);
            startActivity(intent);
        }
        // Closes in every branch, so the popup does not stay in the back stack under the screen it
        // opened.
        closeWithoutAnimation();
    }

    @Override
    public void onClick(View v) {
        // Each action is reported to analytics after it runs, with a label naming the button.
        switch (v.getId()) {
            case R.id.tvConfirm:
                replaceWithMyPhoto(template);
                AnalyticsReporter.report("appout_hellopop_click209", "换成我的照片");
                break;
            case R.id.tvShare:
                // A media type of 1 shares the GIF from img_back unless gifToPng is true; every
                // other case shares the PNG from img1.
                if (template.getMediaType() == 1 && !template.gifToPng()) {
                    shareGifTemplate();
                } else {
                    sharePngTemplate();
                }
                AnalyticsReporter.report("appout_hellopop_click209", "分享给好友");
                break;
            case R.id.ivCancel:
                closeWithoutAnimation();
                AnalyticsReporter.report("appout_hellopop_click209", "关闭");
                break;
        }
    }
}
