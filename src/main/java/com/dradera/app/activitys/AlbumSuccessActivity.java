/*
 * Shows the finished image whose path is stored in LocalResourceState, shares it to WeChat friends
 * or Moments, and decides where the user goes on leaving. onCreate loads menu data and then wires
 * the views, while onResume reports a one-time view event and may show the edit-task dialog. Share
 * clicks pass through shareToPlatform, which takes the emoji path for a gif sent to friends and
 * the image path in every other case. The back and submit buttons set returnMode before handleBack
 * runs, and finishOrGoMain reads it, as does onActivityResult.
 */
package com.dradera.app.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.media.UMEmoji;
import com.dradera.app.utils.AppShareUtil;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.umshare.ZlShareMedia;

import modules.toolkit.base.util.FileUtil;
import app.base.ResultForwardingActivity;
import app.cache.XiaomanTaskManager;
import app.cache.LocalResourceState;
import app.data.MenuDataLoader;
import app.util.SchemeRouter;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import app.util.DialogUtil;
import app.util.MenuUrlUtils;
import analytics.AnalyticsReporter;
import app.core.share.ShareImage;
import app.core.share.ShareListener;
import app.core.share.ShareManager;
import common.util.CollectionUtils;
import common.util.Logger;
import lib.image.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumSuccessActivity extends ResultForwardingActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView submitButton;
    public TextView wechatButton;
    public TextView friendsButton;
    public ImageView photoView; //预览图

    /**
     * Starts as an empty list so that handleBack's emptiness check works even if loadMenuData
     * never replaces it.
     */
    public List<MenuWrap> menuWraps = new ArrayList<>();
    public MenuDataLoader menuDataLoader;
    /**
     * Must be set before handleBack runs, because finishOrGoMain reads it; onActivityResult uses
     * whatever value was last set.
     */
    public int returnMode = 0; // 0 返回  1 首页
    /**
     * Makes the show event fire only on the first onResume of this instance, even though onResume
     * runs again after every return to the screen.
     */
    public boolean viewReported = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_album_success);
        StatusBarUtils.setStatusBarDarkMode(false, this);
        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }

        loadMenuData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!viewReported) {
            viewReported = true;
            // Source type 3 reports the face-swap page label; any other value reports the
            // person-swap label.
            if (LocalResourceState.getInstance().getSourceType() == 3) {
                AnalyticsReporter.report("share_view_show209", "换脸编辑页面");
            } else {
                AnalyticsReporter.report("share_view_show209", "换人编辑页面");
            }

        }
        // Checked on every resume, not only the first, so the dialog can appear each time the task
        // manager reports an edit action.
        if (XiaomanTaskManager.getInstance().isEditAction()) {
            XiaomanTaskManager.getInstance().syncAndOpen(false);
            showEditTaskDialog();
        }
    }

    /**
     * 初始化模板数据
     */
    public final void loadMenuData() {
        // The null check makes repeated calls keep the first loader and its list.
        if (menuDataLoader == null) {
            menuDataLoader = new MenuDataLoader(this);
            menuWraps = menuDataLoader.getMenuWraps();
        }
    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.ivBack);
        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        submitButton = (TextView) findViewById(R.id.ivSubmit);
        wechatButton = (TextView) findViewById(R.id.ivWechat);
        friendsButton = (TextView) findViewById(R.id.ivFriends);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        this.backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        findViewById(R.id.vLinea);
        // The value read as the title is used as the image location; shareToPlatform reads the
        // same value as the file to share.
        String title = LocalResourceState.getInstance().getTitle();

        ImageLoader.getInstance().display(title, photoView, null);
    }

    public final void shareToPlatform(ZlShareMedia platform) {
        String output = LocalResourceState.getInstance().getTitle();
        File sourceFilePath = FileUtil.toFile(output);
        // A file like a.gif sent to WEIXIN takes the emoji path, the same file sent to
        // WEIXIN_CIRCLE takes the image path, and a.png or an empty value always takes the image
        // path.
        if (TextUtils.isEmpty(output) || !output.endsWith(".gif") || platform == ZlShareMedia.WEIXIN_CIRCLE) { //非动画表情 或者分享朋友圈都分享图
            shareImage(platform, sourceFilePath);
        } else {
            shareEmoji(platform, sourceFilePath);
        }
    }

    public final void shareEmoji(ZlShareMedia platform, File sourceFilePath) {
        // The same file serves as both the emoji and its thumbnail.
        UMEmoji emoji = new UMEmoji(this, sourceFilePath);
        UMEmoji thumb = new UMEmoji(this, sourceFilePath);
        emoji.setThumb(thumb);
        new ShareAction(this)
                .withMedia(emoji)
                .setPlatform(platform.umShareMedia)
                .setCallback(new ShareListener() {
                    @Override
                    public void onError(ZlShareMedia platform, Throwable t) {
                        Logger.debug("ShareUtil", "onError: " + platform + ", error: " + t);
                        // Only QQ gets its own name; every other platform is reported with the
                        // WeChat label.
                        String name = (platform == ZlShareMedia.QQ) ? "QQ" : "微信";
                        String error = name + "分享失败";
                        // A custom share exception's own message wins; otherwise a message
                        // matching Umeng's NotInstall text becomes an app-not-installed notice,
                        // and anything else keeps the generic failure text.
                        if (t instanceof AppShareUtil.CustomShareException) {
                            error = t.getMessage();
                        } else if (UmengErrorCode.NotInstall.getMessage().equals(t.getMessage())) {
                            error = "未安装" + name;
                        }
                        ToastUtils.show(error, true);
                    }

                    @Override
                    public void onCancel(ZlShareMedia platform) {
                        // The cancel toast names WeChat whatever the platform.
                        ToastUtils.show3("微信分享已取消");
                    }

                    @Override
                    public void onStart(ZlShareMedia platform) {

                    }

                    @Override
                    public void onSuccess(ZlShareMedia platform) {
                        ToastUtils.show3("分享成功啦~");
                    }
                }).share();
    }

    /**
     * 分享图片
     */
    public final void shareImage(ZlShareMedia platform, File sourceFilePath) {
        // A bitmap scaled to fit within 510 by 680 pixels becomes the thumbnail, while the full
        // file is shared as the main image.
        Bitmap bitmap = ImageUtils.getBitmap(sourceFilePath, 510, 680);
        ShareImage image = new ShareImage(this, sourceFilePath);
        ShareImage thumb = new ShareImage(this, bitmap);
        image.setThumb(thumb);
        // Unlike shareEmoji, this goes through ShareManager rather than building a ShareAction
        // directly, with the same error, cancel and success handling.
        ShareManager.share(platform, this, image, new ShareListener() {
            @Override
            public void onError(ZlShareMedia platform, Throwable t) {
                Logger.debug("ShareUtil", "onError: " + platform + ", error: " + t);
                String name = (platform == ZlShareMedia.QQ) ? "QQ" : "微信";
                String error = name + "分享失败";
                if (t instanceof AppShareUtil.CustomShareException) {
                    error = t.getMessage();
                } else if (UmengErrorCode.NotInstall.getMessage().equals(t.getMessage())) {
                    error = "未安装" + name;
                }
                ToastUtils.show(error, true);
            }

            @Override
            public void onCancel(ZlShareMedia platform) {
                ToastUtils.show3("微信分享已取消");
            }

            @Override
            public void onStart(ZlShareMedia platform) {

            }

            @Override
            public void onSuccess(ZlShareMedia platform) {
                ToastUtils.show3("分享成功啦~");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result, whatever its request or result code, ends here with the current
        // returnMode.
        finishOrGoMain();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Mode 0 makes finishOrGoMain simply finish this screen.
                returnMode = 0;
                handleBack();

                break;
            case R.id.ivWechat:
                shareToPlatform(ZlShareMedia.WEIXIN);
                // The click is tracked after the share has been started, whatever its outcome.
                trackShareClick("分享好友");
                break;
            case R.id.ivFriends:
                shareToPlatform(ZlShareMedia.WEIXIN_CIRCLE);
                trackShareClick("分享朋友圈");
                break;
            case R.id.ivSubmit:
                trackShareClick("完成");
                // Mode 1 makes finishOrGoMain open MainDyActivity instead of finishing.
                returnMode = 1;
                handleBack();
                break;
            default:
                break;
        }
    }

    /**
     * 处理返回事件
     */
    public final void handleBack() {
        // Only the first menu wrap's current item is consulted; if its goto_url passes hasPid, the
        // router handles it and returnMode is ignored.
        if (CollectionUtils.isNotEmpty(menuWraps)) {
            String gotoUrl = menuWraps.get(0).getCurrentItem().primary.goto_url;
            if (MenuUrlUtils.hasPid(gotoUrl)) {
                SchemeRouter.getInstance().handle(this, gotoUrl, null);

                return;
            }
        }
        finishOrGoMain();
    }

    public final void showEditTaskDialog() {
        Dialog dialog = DialogUtil.getInstance().createDialog(this, R.layout.dialog_guide_edit_suc, 0.4f);
        // A one-element array gives the anonymous listeners, which can capture only final locals,
        // a shared mutable flag.
        final boolean[] guideClicked = {false};
        dialog.findViewById(R.id.rvContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ivGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before dismiss so that the dismiss listener sees it and skips
                // the close event.
                guideClicked[0] = true;
                dialog.dismiss();
                XiaomanTaskManager.getInstance().openActivity();
                AnalyticsReporter.report("task_popup_click211", "编辑任务点击");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal other than a tap on the guide image, including a tap on the
                // content area, is reported as a close.
                if (!guideClicked[0])
                    AnalyticsReporter.report("task_popup_click211", "编辑任务关闭");
            }
        });
        dialog.show();
    }

    public final void trackShareClick(String button) {
        AnalyticsReporter.report("share_view_click100", button);
    }

    public final void finishOrGoMain() {
        // The home branch starts MainDyActivity without calling finish, so this screen stays on
        // the back stack below it.
        if (returnMode == 0) {
            finish();
        } else {
            // 完成，跳首页
            Intent mainIntent = new Intent(this, MainDyActivity.class);
            startActivity(mainIntent);
        }
    }
}
