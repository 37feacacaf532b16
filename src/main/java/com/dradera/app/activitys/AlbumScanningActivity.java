/*
 * Shows the selected photo under a scan animation and rotating tips while turning it into an
 * editable material image. After the first layout pass, the photo frame is sized to 3:4 and the
 * animation starts; a second later, preparePhotoAndUpload runs. A template path or a cached
 * material PNG opens the editor at once. Otherwise the photo is compressed and uploaded. Source
 * type 3 then opens the effect editor with the upload URL, while other types fetch a
 * server-processed image to crop, scale, save and open. Failures end in a dialog whose dismissal
 * finishes the page.
 */
package com.dradera.app.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dradera.app.model.ImageUrlModel;
import com.dradera.app.service.OssService;
import com.dradera.app.view.shadow.ShadowLayout;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.core.ZlRequest;

import lib.common.android.util.ActivityLauncher;
import modules.toolkit.base.util.FileUtil;
import app.base.BaseActivity;
import app.ui.dialog.CustomDialog;
import app.cache.LocalResourceState;
import app.cache.PngFileCache;
import app.util.AlbumPaths;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.NetworkMonitor;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import app.widget.view.TipAnimator;
import app.widget.image.BitmapUtils;
import app.widget.image.SaveCallback;
import ads.core.callback.AdCallback;
import app.adsdk.view.MenuWrapAdView;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import ads.menu.listener.MenuWrapListener;
import common.util.CollectionUtils;
import common.util.DensityUtil;
import http.request.ResponseCallback;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import app.net.endpoints.ServerUrls;
import modules.compress.image.ImageCompressor;
import lib.image.loader.ImageLoader;
import lib.image.loader.options.ImageOptions;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AlbumScanningActivity extends BaseActivity {

    public FrameLayout resizeLayout;
    public ImageView photoView;
    public ImageView scanningView;
    public Animation scanAnimation;
    public TextSwitcher textSwitcher;
    public TipAnimator textRotator;
    public FrameLayout adContainer;
    public ShadowLayout shadowLayout;
    public FrameLayout mainContent;
    /**
     * Menu ad slots to request on resume. The list starts empty, and loadMenuAds returns at once
     * while it stays empty.
     */
    public List<MenuWrap> menuWraps = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar mode is set before super.onCreate, ahead of any content being attached.
        StatusBarUtils.setStatusBarDarkMode(false, this);
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_album_scanning);
        initViews();
        // Sizing and the start of the upload wait for the first layout pass, when mainContent has
        // real dimensions.
        setupLayoutListener();
    }

    public final void initViews() {
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        scanningView = (ImageView) findViewById(R.id.ivScanning);
        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
        adContainer = (FrameLayout) findViewById(R.id.fvAdContainer);
        shadowLayout = (ShadowLayout) findViewById(R.id.vShadow);
        mainContent = (FrameLayout) findViewById(R.id.fvMainContent);

        resizeLayout = (FrameLayout) findViewById(R.id.flResize);

        ImageOptions options = new ImageOptions();
        options.getBuilder().setPlaceholder(R.drawable.shape_white_mould);
        // Shows the same source path that preparePhotoAndUpload later processes; a placeholder
        // covers the view until the image loads.
        ImageLoader.getInstance().display(LocalResourceState.getInstance().getSourcePath(), photoView, options);

        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return (TextView) View.inflate(AlbumScanningActivity.this, R.layout.view_text_switcher, null);
            }
        });
        // Tip lines cycled by TipAnimator. It is paused in onStop and resumed in onResume.
        List<String> data = new ArrayList<>(Arrays.asList("正在扫描中...", "正在识别人脸...", "再稍等一会儿...", "正在制作特效..."));
        textRotator = new TipAnimator(textSwitcher, data);
        textRotator.start();
    }

    public final void showMenuAd(MenuWrap menuWrap) {
        // The shadow becomes visible before the ad loads; a failed load or a finished ad hides
        // only adContainer, not the shadow.
        shadowLayout.setVisibility(View.VISIBLE);
        FrameLayout parentContainer = adContainer;
        // Prepare, bind and load are called in this order on the same container, which serves as
        // both the parent and the ad host.
        AdManager.getInstance().prepareAd(menuWrap, parentContainer);

        AdManager.getInstance().bindContainer(menuWrap, parentContainer);
        AdManager.getInstance().loadAd(menuWrap, this, parentContainer, parentContainer, null, new MenuWrapListener() {
            @Override
            public void onAdLoaded(MenuWrapAdView menuWrapAdView) {

            }

            @Override
            public void onAdFailed(MenuWrapAdView menuWrapAdView) {
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed(MenuWrapAdView menuWrapAdView) {

            }

            @Override
            public void onAdClicked(MenuWrapAdView menuWrapAdView) {

            }
        });

        // If an ad view is already available for this menu entry, it is shown straight away, and
        // its finish callback hides the container.
        MenuWrapAdView adView = AdManager.getInstance().getAdView(menuWrap);
        if (adView != null) {
            adView.show(this, new AdCallback() {
                @Override
                public void onAdFinished(String error) {
                    adContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    public final void loadMenuAds() {
        if (CollectionUtils.isEmpty(menuWraps)) return;
        List<AdRequest> adRequests = new ArrayList<>();
        for (MenuWrap menuWrap : menuWraps) {
            // Entries that canRequest rejects are skipped, and nothing is requested when none
            // remain.
            if (AdManager.getInstance().canRequest(menuWrap)) {
                AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(menuWrap, getActivity());
                int screenWidth = DensityUtil.getScreenWidth(getActivity());
                // The size is derived from the screen width with a 2:1 aspect; on a 1080 px wide
                // screen, the last two values are 1080 and 540.
                builder.setAdSize(new ZlAdSize(-1, -2, screenWidth, 0, screenWidth, screenWidth / 2));
                adRequests.add(builder.build());
            }
        }

        if (CollectionUtils.isNotEmpty(adRequests)) {
            // Requests run on the IO scheduler after a 200 ms delay. Results are delivered on the
            // main thread, where showMenuAd touches views. Only successful results are shown, and
            // errors are ignored.
            AdManager.getInstance().requestAds(adRequests)
                    .delay(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(MenuRequestResult menuRequestResult) {
                            if (menuRequestResult.isRequestSuccess()) {
                                MenuWrap menuWrap = menuRequestResult.getMenuWrap();
                                showMenuAd(menuWrap);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 点击系统导航返回键拦截处理
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returning true consumes every key press. Together with the empty onBackPressed, keys cannot
     * leave the page; it closes itself through openEditor or a dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }


    public final void setupLayoutListener() {
        ViewTreeObserver observer = mainContent.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the sizing, the delayed upload and the
                // animation start run only once, even though global layout fires repeatedly.
                mainContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                FrameLayout.LayoutParams resizeParams = (FrameLayout.LayoutParams) resizeLayout.getLayoutParams();
                int layoutHeight = mainContent.getHeight();
                int layoutWidth = mainContent.getWidth();
                // Fits a 3:4 frame inside mainContent. For 1080×1600, 1080/0.75 = 1440 fits,
                // giving 1080×1440. For 1080×1200, 1440 > 1200, so the height becomes 1200 and the
                // width 900.
                int imageHeight = (int) (layoutWidth / 0.75);
                if (imageHeight > layoutHeight) {
                    resizeParams.width = (int) (layoutHeight * 0.75);
                    resizeParams.height = layoutHeight;
                } else {
                    resizeParams.width = layoutWidth;
                    resizeParams.height = imageHeight;
                }
                resizeLayout.setLayoutParams(resizeParams);
                // The processing starts 1000 ms after sizing, while the scan animation starts
                // immediately below.
                resizeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preparePhotoAndUpload();
                    }
                }, 1000);
                startScanAnimation();
            }
        });
    }

    public final void preparePhotoAndUpload() {
        // The path comes from LocalResourceState, set by the page that opened this one.
        String localPath = LocalResourceState.getInstance().getSourcePath();
        //需要判断是否是替换模版、MATERIAL_IMG_
        if (TextUtils.isEmpty(localPath) || !FileUtil.exists(localPath)) {
            // A missing or empty path shows a toast and closes the page, and nothing is uploaded.
            ToastUtils.show3("图片路径错误，请重新选择~");
            finish();
        } else if (localPath.startsWith("MATERIAL_IMG_")) {
            //带有该前缀的路径是替换模版，直接打开
            openEditor(localPath);
        } else {
            // The material name is derived from the source path. It is reused as the cache key,
            // the saved PNG's name and the upload object's name.
            String localName = AlbumPaths.materialImageName(localPath);
            //对比本地cache文件是否存在该模版，是则取対应的文件路径
            if (PngFileCache.getInstance().containsName(localName)) {
                // A cache hit is used only if its PNG still exists in the material directory;
                // otherwise the photo is processed again.
                String targetPath = AlbumPaths.materialDirPath() + File.separator + localName + ".png";
                if (FileUtil.exists(targetPath)) {
                    openEditor(targetPath);
                    return;
                }
            }

            File file = FileUtil.toFile(localPath);
            // The compressed copy is named after the source file and kept in the background
            // compress directory, so a photo compressed earlier is reused without compressing it
            // again.
            String imageName = AlbumPaths.compressImageName(file);
            File compressDir = AlbumPaths.backgroundCompressDir();
            String compressPath = compressDir.getAbsolutePath() + File.separator + imageName + ".png";
            if (!FileUtil.exists(compressPath)) {
                ImageCompressor.Builder builder = new ImageCompressor.Builder(AlbumScanningActivity.this);
                // Limits the image to 1280×1280 as a PNG at quality 80. If compressToFile returns
                // null, the original file is uploaded instead.
                builder.setMaxWidth(1280.0F);
                builder.setMaxHeight(1280.0F);
                builder.setQuality(80);
                builder.setFileName(imageName);
                builder.setCompressFormat(Bitmap.CompressFormat.PNG);
                builder.setDestinationDirectoryPath(compressDir.getAbsolutePath());
                File compressFile = builder.build().compressToFile(file);
                compressPath = compressFile != null ? compressFile.getAbsolutePath() : localPath;

            }
            // The object is uploaded under localName, not under the compressed file's name.
            uploadImageToOss(localName, compressPath);
        }
    }

    public final void uploadImageToOss(final String localName, String filePath) {
        // The OSS service is initialised before every upload.
        OssService.getInstance().init();
        final String ossPath;
        // Source type 3 uploads under "permanent/" and every other type under "temp/". The same
        // folder is used when building the URL on success.
        if (LocalResourceState.getInstance().getSourceType() == 3) {
            ossPath = "permanent/";
        } else {
            ossPath = "temp/";
        }

        OssService.getInstance().upload(localName + ".png", filePath, ossPath, new OssService.UploadCallback() {
            @Override
            public void onSuccess() {
                // Builds the uploaded object's public URL from the bucket name, folder and
                // localName, so it has to match the name passed to upload.
                String tag = "https://" + OssService.getInstance().getBucketName() + ".oss-cn-shanghai.aliyuncs.com/" + ossPath + localName + ".png";
                if (LocalResourceState.getInstance().getSourceType() == 3) {
                    // For type 3, the album page is closed, the URL is stored as the tag for the
                    // effect editor, and the server processing below is skipped.
                    ActivityLauncher.finishActivity(AlbumLocalActivity.class);
                    LocalResourceState.getInstance().setTag(tag);
                    Intent intent = new Intent(AlbumScanningActivity.this, AlbumEffectEditActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    requestImageUrl(tag, localName);
                }
            }

            @Override
            public void onFailure() {
                // The failure is switched to the UI thread before the dialog is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCompletionDialog();
                    }
                });
            }

        });
    }

    public final void requestImageUrl(final String ossUrl, final String localName) {
        Map<String, Object> params = new HashMap<>();
        // Device info fields are sent along with the uploaded image URL.
        CommonParams.putDeviceInfo(params);

        params.put("image_url", ossUrl);
        ZlRequest zlRequest = RequestFactory.create(ServerUrls.AlbumUrls.getImageUrl());
        zlRequest.setParams(params);
        zlRequest.parse(ImageUrlModel.class, new HandshakeResultParser<ImageUrlModel>())
                .enqueue(new ResponseCallback<ImageUrlModel>() {
                    @Override
                    public void onSuccess(ImageUrlModel data) {
                        final String imageUrl = data.getData().getImage_url();
                        // A value starting with "http" is treated as a downloadable image;
                        // anything else is treated as Base64 image data.
                        if (imageUrl.startsWith("http")) {
                            loadUrlImage(localName, imageUrl);
                        } else {
                            decodeBase64Image(localName, imageUrl);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Any request failure ends in the completion dialog, which finishes the
                        // page once dismissed.
                        showCompletionDialog();
                    }

                });
    }

    public final void decodeBase64Image(String localName, String base64Image) {
        if (!TextUtils.isEmpty(base64Image)) {
            // When the value contains commas, only the text after the first comma (up to any next
            // comma) is decoded, dropping a data-URI header. Without a comma, the whole string is
            // decoded.
            String[] splitImg = base64Image.split(",");
            String imageStr = base64Image;
            if (splitImg.length > 1)
                imageStr = splitImg[1];
            byte[] imageData = Base64.decode(imageStr, Base64.DEFAULT);
            Bitmap bitmapResource = ImageUtils.bytes2Bitmap(imageData);
            // The original Base64 text is passed as the fallback that openEditor receives if
            // saving fails.
            uploadBitmap(localName, bitmapResource, base64Image);
        } else {
            showCompletionDialog();
        }
    }

    public final void loadUrlImage(final String localName, final String imageUrl) {
        // Glide loads the URL as a bitmap; a failed load shows the completion dialog.
        Glide.with(this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                uploadBitmap(localName, resource, imageUrl);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                showCompletionDialog();
            }
        });
    }

    public final void uploadBitmap(final String localName, Bitmap resource, final String imageUrl) {
        Bitmap resourceBitmap = BitmapUtils.cropBitmap(resource);
        // When no bitmap can be prepared, the completion dialog is shown instead of the editor.
        if (resourceBitmap != null) {
            // Scales to two thirds of the screen width at a 3:4 ratio: a 1080 px wide screen gives
            // 720×960.
            int size = (int) (DensityUtil.getScreenWidth(AlbumScanningActivity.this) / 3f * 2);
            Bitmap ratioBitmap = ImageUtils.scale(resourceBitmap, size, (int) (size / 0.75));
            // The PNG cache is cleared before the new material is saved.
            PngFileCache.getInstance().clearCache();
            final String materialDirPath = AlbumPaths.materialDirPath();
            BitmapUtils.saveBitmap(this, ratioBitmap, materialDirPath
                    , localName, ".png", false,
                    new SaveCallback() {
                        @Override
                        public void onSuccess(String filePath) {
                            // On success, the saved name is marked as selected in the cache and
                            // the saved file opens. On failure or cancel, the editor gets the
                            // downloaded URL or the Base64 text instead of a file.
                            PngFileCache.getInstance().setSelectedName(localName);
                            openEditor(filePath);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            //保存图片失败原图打开
                            openEditor(imageUrl);
                        }

                        @Override
                        public void onCancel() {
                            openEditor(imageUrl);
                        }
                    });
        } else {
            showCompletionDialog();
        }
    }

    public final void openEditor(String path) {
        // Closes the album picker as well as this page before the editor starts. The path is
        // handed over through LocalResourceState rather than through the intent.
        ActivityLauncher.finishActivity(AlbumLocalActivity.class);
        LocalResourceState.getInstance().setPath(path);
        Intent intent = new Intent(this, AlbumEditActivity.class);
        startActivity(intent);
        finish();
    }

    public final void showScanningDialog() {
        final View dialogView = View.inflate(AlbumScanningActivity.this, R.layout.dialog_app_alert_scanning, null);
        // Dismissal by any route, including the confirm button, finishes the activity. The effect
        // dialog below behaves the same and differs only in layout.
        final CustomDialog dialog = CustomDialog.create(AlbumScanningActivity.this, dialogView);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    public final void showEffectScanningDialog() {
        final View dialogView = View.inflate(AlbumScanningActivity.this, R.layout.dialog_app_alert_effect_scanning, null);
        final CustomDialog dialog = CustomDialog.create(AlbumScanningActivity.this, dialogView);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    public final void showCompletionDialog() {
        // A missing connection takes priority over the source type and shows the network dialog.
        // Otherwise type 3 gets the effect dialog and all other types get the scanning dialog.
        if (!NetworkMonitor.getInstance().isConnected()) {
            showNetworkErrorDialog();
        } else if (LocalResourceState.getInstance().getSourceType() == 3) {
            showEffectScanningDialog();
        } else {
            showScanningDialog();
        }
    }

    public final void showNetworkErrorDialog() {
        DialogHelper.getInstance().showAlertDialog(AlbumScanningActivity.this, "请确认网络是否连接正常~",
                new DialogHelper.DismissListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void dismiss() {
                        // The page closes when the network dialog is dismissed; confirming does
                        // nothing extra.
                        finish();
                    }
                }).show();
    }


    public final void startScanAnimation() {
        // The bar travels from the top of the photo until its bottom edge meets the photo's
        // bottom, then reverses, every 5 s, repeating until onDestroy cancels it.
        int translateHeight = photoView.getHeight() - scanningView.getHeight();
        //位移动画
        scanAnimation = new TranslateAnimation(0, 0, 0, translateHeight);
        //设置动画时间，ms为单位
        scanAnimation.setDuration(5000);
        //动画重复次数
        scanAnimation.setRepeatCount(Animation.INFINITE);
        //动画重复模式
        scanAnimation.setRepeatMode(Animation.REVERSE);
        //启动动画
        scanningView.setAnimation(scanAnimation);
        scanAnimation.startNow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //销毁动画
        if (scanAnimation != null) {
            // Stops the endless animation, and clearing the field keeps a later pass from
            // cancelling it again.
            scanAnimation.cancel();
            scanAnimation = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // textRotator is created in onCreate, so it is never null here.
        textRotator.resume();

        // Menu ads are requested again on every resume, not only the first.
        loadMenuAds();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Paused while the page is stopped and resumed in onResume.
        textRotator.pause();
    }
}
