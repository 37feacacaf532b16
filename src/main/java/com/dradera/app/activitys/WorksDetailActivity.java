/*
 * Shows one saved work passed in the launching intent, with controls to share it to WeChat, delete
 * it or open it for editing. onCreate reads the position and WorksModel extras, then initViews
 * wires the listeners, shows the date label and image, and reveals either the gif or the png
 * control row based on the path suffix. onClick routes taps: sharing goes through share, which
 * sends .gif files as emoji through ShareAction and other files as images through ShareManager.
 * Editing sets up the LocalResourceState singleton and opens AlbumScanningActivity.
 */
package com.dradera.app.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.media.UMEmoji;
import com.dradera.app.model.WorksModel;
import com.dradera.app.utils.AppShareUtil;
import com.dradera.umshare.ZlShareMedia;

import app.base.ResultForwardingActivity;
import app.cache.LocalResourceState;
import app.util.DateLabelUtils;
import app.util.DialogHelper;
import app.util.ToastUtils;
import common.util.Logger;
import app.core.share.ShareImage;
import app.core.share.ShareListener;
import app.core.share.ShareManager;
import lib.image.loader.ImageLoader;

import java.io.File;

/**
 * 作品详情
 */
public class WorksDetailActivity extends ResultForwardingActivity implements View.OnClickListener {
    private ImageView backButton;//返回
    private TextView titleView;//标题
    private ImageView delButton;//删除
    private ImageView photoView;//照片控件
    private LinearLayout pngLayout;//png控制层
    private TextView pngShareView;//分享
    private TextView pngEditView;//编辑
    private LinearLayout gifLayout;//gif布局
    private TextView gifShareView;//分享

    /**
     * Read from the "Pos" extra (0 if absent) and put back under the same key in the result that
     * confirmDelete's cancel callback sets with code 1007.
     */
    private int position = 0;//当前位置
    /**
     * Must be supplied as the "Model" extra: share, initViews and the edit action all dereference
     * it and its path with no null check.
     */
    private WorksModel model;//当前作品


    /**
     * 分享入口
     */
    private void share(ZlShareMedia media) {

        // The suffix test is case-sensitive, so a path ending in ".GIF" is shared as a png.
        String path = model.getPath();
        File bitmapFile = FileUtils.getFileByPath(path);//图片文件
        //.gif后缀则认为是一个.gif文件
        if (path.endsWith(".gif")) {
            shareGif(media, bitmapFile);
        } else {
            sharePng(media, bitmapFile);
        }
    }

    /**
     * 分享gif
     */
    private void shareGif(ZlShareMedia media, File emojiFile) {
        //设置emoji表情本地文件
        UMEmoji umEmoji = new UMEmoji(this, emojiFile);
        //设置一张预览图
        UMEmoji umThumb = new UMEmoji(WorksDetailActivity.this, emojiFile);
        // The same file serves as both the emoji and its preview thumbnail.
        umEmoji.setThumb(umThumb);

        // The target platform comes from the ZlShareMedia passed in; onClick always passes WEIXIN.
        new ShareAction(WorksDetailActivity.this)
                .withMedia(umEmoji)
                .setPlatform(media.umShareMedia)
                .setCallback(new ShareListener() {
                    @Override
                    public void onCancel(ZlShareMedia shareMedia) {
                        ToastUtils.show3("微信分享已取消");
                    }

                    @Override
                    public void onError(ZlShareMedia shareMedia, Throwable throwable) {
                        Logger.debug("ShareUtil", "onError: " + shareMedia + ", error: " + throwable);
                        // Any platform other than QQ is named WeChat in the error text.
                        String platformName;
                        if (shareMedia == ZlShareMedia.QQ) {
                            platformName = "QQ";
                        } else {
                            platformName = "微信";
                        }
                        String message = platformName + "分享失败";
                        // Message priority: a CustomShareException shows its own message; an error
                        // whose message equals the not-installed code's message shows a
                        // not-installed notice; anything else keeps the generic failure text.
                        if (throwable instanceof AppShareUtil.CustomShareException) {
                            message = throwable.getMessage();
                        } else if (UmengErrorCode.NotInstall.getMessage().equals(throwable.getMessage())) {
                            message = "未安装" + platformName;
                        }
                        ToastUtils.show(message, true);
                    }

                    @Override
                    public void onSuccess(ZlShareMedia shareMedia) {
                        ToastUtils.show3("分享成功啦~");
                    }

                    @Override
                    public void onStart(ZlShareMedia shareMedia) {
                    }
                })
                .share();
    }

    /**
     * 分享png
     */
    private void sharePng(ZlShareMedia media, File pngFile) {

        // Decodes a downsampled bitmap bounded by 510 by 680 for the thumbnail only; the full file
        // is still shared.
        Bitmap bitmap = ImageUtils.getBitmap(pngFile, 510, 680);

        ShareImage shareImage = new ShareImage(this, pngFile);
        //设置一张预览图
        ShareImage thumb = new ShareImage(WorksDetailActivity.this, bitmap);
        shareImage.setThumb(thumb);
        // Uses ShareManager instead of ShareAction, but handles cancel, error and success with the
        // same messages as shareGif.
        ShareManager.share(media, WorksDetailActivity.this, shareImage, new ShareListener() {
            @Override
            public void onCancel(ZlShareMedia shareMedia) {
                ToastUtils.show3("微信分享已取消");
            }

            @Override
            public void onError(ZlShareMedia shareMedia, Throwable throwable) {
                Logger.debug("ShareUtil", "onError: " + shareMedia + ", error: " + throwable);
                String platformName;
                if (shareMedia == ZlShareMedia.QQ) {
                    platformName = "QQ";
                } else {
                    platformName = "微信";
                }
                String message = platformName + "分享失败";
                if (throwable instanceof AppShareUtil.CustomShareException) {
                    message = throwable.getMessage();
                } else if (UmengErrorCode.NotInstall.getMessage().equals(throwable.getMessage())) {
                    message = "未安装" + platformName;
                }
                ToastUtils.show(message, true);
            }

            @Override
            public void onSuccess(ZlShareMedia shareMedia) {
                ToastUtils.show3("分享成功啦~");
            }

            @Override
            public void onStart(ZlShareMedia shareMedia) {
            }
        });
    }

    /**
     * 是否删除提示
     */
    private void confirmDelete() {
        DialogHelper.getInstance().showConfirmCancelDialog(WorksDetailActivity.this, "是否确认删除该照片", "取消", "确定", new DialogHelper.ConfirmCancelListener() {
            @Override
            public void cancel() {
                //返回删除结果并关闭页面
                Intent intent = new Intent();
                intent.putExtra("Pos",position);
                WorksDetailActivity.this.setResult(1007, intent);
                WorksDetailActivity.this.finish();
            }

            @Override
            public void onConfirm() {
            }
        }).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack: {//返回关闭页面
                WorksDetailActivity.this.finish();
                break;
            }
            case R.id.ivDel: {//删除所选
                confirmDelete();
                break;
            }
            case R.id.ivPngShare://png分享
            case R.id.ivGifShare: {//gif分享
                // Both share buttons go to WeChat; share chooses emoji or image from the path.
                share(ZlShareMedia.WEIXIN);
                break;
            }
            case R.id.ivPngEdit: {//编辑

                Intent intent = new Intent(this, AlbumScanningActivity.class);
                // reset runs first so earlier values are cleared; calling it after the setters
                // would wipe the source type and URL before the next screen reads them.
                LocalResourceState.getInstance().reset();
                LocalResourceState.getInstance().setSourceType(2);
                LocalResourceState.getInstance().setUrl(model.getPath());

                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_works_detail);

        Intent intent = getIntent();
        // A missing "Pos" extra gives 0, the same as the field's initial value.
        position = intent.getIntExtra("Pos", 0);
        model = intent.getParcelableExtra("Model");

        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.ivBack);
        titleView = findViewById(R.id.tvTitle);
        delButton = findViewById(R.id.ivDel);
        photoView = findViewById(R.id.ivPhoto);
        pngLayout = findViewById(R.id.lvPng);
        pngShareView = findViewById(R.id.ivPngShare);
        pngEditView = findViewById(R.id.ivPngEdit);
        gifLayout = findViewById(R.id.lvGif);
        gifShareView = findViewById(R.id.ivGifShare);

        backButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        pngShareView.setOnClickListener(this);
        pngEditView.setOnClickListener(this);
        gifShareView.setOnClickListener(this);

        // The title is the work's date formatted by DateLabelUtils.
        titleView.setText(DateLabelUtils.formatDateLabel(model.getDate()));

        String url = model.getPath();

        // The image is loaded from the stored path, which the share and edit actions also use.
        ImageLoader.getInstance().display(url, photoView, null);

        // Uses the same lower-case ".gif" test as share, so the visible controls match how the
        // file will be shared. Only one of the two layouts is made visible here.
        if (url.endsWith(".gif")) {//gif布局显示
            gifLayout.setVisibility(View.VISIBLE);
        } else {
            pngLayout.setVisibility(View.VISIBLE);
        }
    }
}
