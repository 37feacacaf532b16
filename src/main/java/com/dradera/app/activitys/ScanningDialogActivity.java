/*
 * Shows a scanning screen over the picked photo while, behind it, the photo is turned into a
 * resource path or URL that is stored in LocalResourceState before the page finishes. After the
 * first layout, setupLayout sizes a 3:4 frame and starts the scan line. One second later
 * loadSelectedImage arms an 8-second timeout and resolves the photo to a local file, copying it
 * from the item's uri when needed. processImage then reuses an already generated PNG, or
 * compresses the file and uploads it to OSS. For source type 3 the uploaded URL is the result; for
 * other types the server returns a URL or base64 image, which is cropped, scaled and saved as the
 * result.
 */
package com.dradera.app.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dradera.app.App;
import com.dradera.app.model.ImageUrlModel;
import com.dradera.app.model.MaterialModel;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.service.OssService;
import com.dradera.app.utils.album.entity.Item;
import com.dradera.app.view.shadow.ShadowLayout;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.core.ZlRequest;

import app.base.BaseActivity;
import app.cache.LocalResourceState;
import app.cache.PngFileCache;
import app.menu.BottomMenuLoader;
import app.util.AlbumPaths;
import app.util.ArithmeticUtils;
import app.util.CommonParams;
import app.util.ImageSizeUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import app.widget.view.TipAnimator;
import app.widget.image.BitmapUtils;
import app.widget.image.SaveCallback;
import app.login.manager.UserSession;
import app.net.endpoints.ServerUrls;
import ads.core.callback.AdCallback;
import app.adsdk.view.MenuWrapAdView;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import ads.menu.listener.MenuWrapListener;
import analytics.AnalyticsReporter;
import common.util.CollectionUtils;
import common.util.DensityUtil;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import lib.image.loader.ImageLoader;
import lib.image.loader.options.ImageOptions;
import modules.compress.image.ImageCompressor;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 扫描
 */
public class ScanningDialogActivity extends BaseActivity {

    private ImageView photoView;
    private ImageView scanningView;
    private TextSwitcher textSwitcher;
    private FrameLayout adContainer;
    private ShadowLayout shadowLayout;
    private FrameLayout mainContent;
    private FrameLayout resizeLayout;
    /**
     * Main-looper Handler that startTimeout creates on first use; it stays null until then, which
     * is why releaseResources checks it before removing the callback.
     */
    private Handler delayedTask;
    private BottomMenuLoader menuHelper;

    /**
     * Ad slots taken from BottomMenuLoader; loadAds builds one request for each slot that
     * AdManager allows and returns early when the list is empty.
     */
    private List<MenuWrap> menuWraps = new ArrayList<>();
    /**
     * onResume runs each time the page comes back, so this flag limits the view event to one
     * report per activity instance.
     */
    private boolean hasReportedView = false;
    /**
     * Posted 8 seconds after loadSelectedImage starts and removed in releaseResources; if it fires
     * first, it releases OSS and closes the page with the missing-image toast.
     */
    private Runnable timeoutCallback = new Runnable() {
        @Override
        public void run() {
            releaseResources();
            showMissingImageAndFinish();
        }
    };
    private Animation scanAnimation;
    private TipAnimator tipAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarDarkMode(false, this);
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_album_scanning);
        // Must run before onResume, because loadAds reads menuWraps.
        initMenuHelper();
        initViews();
        // Everything after this waits for the first layout pass: sizing the frame, the scan
        // animation and, a second later, the image work.
        setupLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanAnimation != null) {
            scanAnimation.cancel();
            scanAnimation = null;
        }
        // Each success path calls finish, so this is where the pending timeout is removed and the
        // OSS client released once the page ends.
        releaseResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tip rotation is paused in onStop and resumed here.
        tipAnimator.resume();
        // Runs on every resume, so ads can be requested again each time the page returns to the
        // foreground.
        loadAds();
        if (!hasReportedView) {
            hasReportedView = true;
            // The event name is the same either way; only the label depends on whether the source
            // type is 3.
            if (LocalResourceState.getInstance().getSourceType() == 3) {
                AnalyticsReporter.report("recognition_view_show209", "换脸编辑页面");
            } else {
                AnalyticsReporter.report("recognition_view_show209", "换人编辑页面");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        tipAnimator.pause();
    }

    /**
     * Back is ignored, so the page ends only through the image flow or the timeout.
     */
    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    /**
     * Returning true consumes every key press, so no key reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Called on the main thread for each successful ad result. It makes the shadow frame visible,
     * then prepares, binds and loads the slot's ad into adContainer. Both the close listener and
     * the show callback hide the container again.
     */
    private void showAd(MenuWrap wrap) {
        shadowLayout.setVisibility(View.VISIBLE);
        FrameLayout container = adContainer;
        AdManager.getInstance().prepareAd(wrap, container);
        AdManager.getInstance().bindContainer(wrap, container);
        AdManager.getInstance().loadAd(wrap, this, container, container, null, new MenuWrapListener() {
            @Override
            public void onAdLoaded(MenuWrapAdView menuWrapAdView) {
            }

            @Override
            public void onAdClicked(MenuWrapAdView menuWrapAdView) {
            }

            @Override
            public void onAdClosed(MenuWrapAdView menuWrapAdView) {
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdExposed(MenuWrapAdView menuWrapAdView) {
            }
        });

        // When AdManager has no view for the slot yet, nothing more is shown here.
        MenuWrapAdView adView = AdManager.getInstance().getAdView(wrap);
        if (adView != null) {
            adView.show(this, new AdCallback() {
                @Override
                public void onAdFinished(String s) {
                    adContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 加载选择的图片
     */
    private void loadSelectedImage() {
        // The timeout is armed before any copying or uploading, so the copy, upload and server
        // call all share the same 8 seconds.
        startTimeout();

        // Only a non-empty path of an existing file goes straight to processImage; otherwise the
        // picked item's uri is used.
        boolean copyFromUri = true;
        String path = LocalResourceState.getInstance().getResourcePath();
        if (!TextUtils.isEmpty(path) && FileUtils.isFileExists(path)) {
            copyFromUri = false;
        }
        if (copyFromUri) {
            // copyFromUri is always true at this point, so loadFromUri copies the file and then
            // continues into processImage.
            loadFromUri(copyFromUri);
            return;
        }
        processImage(path);
    }

    /**
     * 结束并返回
     */
    private void finishWithResult() {
        // Reports success without setting a new resource. Used when the upload or server request
        // fails, or when the server returns an empty image string.
        LocalResourceState.getInstance().getResourceChange().setResult(true);
        finish();
    }

    /**
     * Shared by the timeout callback and onDestroy: it cancels the pending timeout and releases
     * the OSS service.
     */
    private void releaseResources() {
        if (delayedTask != null) {
            delayedTask.removeCallbacks(timeoutCallback);
        }
        OssService.getInstance().release();
    }

    /**
     * Three outcomes, each ending the page directly or through a callback: a path with the
     * material prefix is returned as is; an already generated PNG is reused; otherwise the file is
     * compressed when needed and uploaded.
     */
    private void processImage(String path) {
        String materialPrefix = "MATERIAL_IMG_";
        // Such paths count as finished resources and are returned without any upload.
        if (path.startsWith(materialPrefix)) {
            setResourceAndFinish(path);
            return;
        }
        // 已生成
        String imageName = AlbumPaths.materialImageName(path);
        PngFileCache cache = PngFileCache.getInstance();
        // Reuse needs the name in PngFileCache and the PNG on disk. Source type 3 skips this reuse
        // and always goes on to upload.
        if (cache.containsName(imageName)
                && LocalResourceState.getInstance().getSourceType() != 3) {
            String imagePath = AlbumPaths.materialDirPath() + File.separator + imageName + ".png";
            if (FileUtils.isFileExists(imagePath)) {
                setResourceAndFinish(imagePath);
                return;
            }
        }
        // 将图片文件压缩
        File imageFile = FileUtils.getFileByPath(path);
        String compressName = AlbumPaths.compressImageName(imageFile);
        File compressDir = AlbumPaths.backgroundCompressDir();
        String compressImagePath = compressDir.getAbsolutePath() + File.separator + compressName + ".png";
        // When a file already exists at the compressed path, it is uploaded without compressing
        // again.
        if (!FileUtils.isFileExists(compressImagePath)) {
            File compressFile = null;
            try {
                ImageCompressor.Builder builder = new ImageCompressor.Builder(this);
                builder.setQuality(60);
                builder.setFileName(compressName);
                builder.setCompressFormat(Bitmap.CompressFormat.PNG);
                builder.setDestinationDirectoryPath(compressDir.getAbsolutePath());
                compressFile = builder.build().compressToFile(imageFile);
            } catch (NullPointerException e) {
                // fall back to the original file
            }
            // If compression returns null or throws a NullPointerException, the original file is
            // uploaded instead.
            if (compressFile == null) {
                compressImagePath = path;
            } else {
                compressImagePath = compressFile.getAbsolutePath();
            }
        }
        // 上传到 阿里OSS
        uploadImage(imageName, compressImagePath);
    }

    /**
     * thenProcess gates every follow-up step; with false this method only makes the copy.
     */
    private void loadFromUri(final boolean thenProcess) {
        // With no item or no uri there is nothing to copy. When thenProcess is set, the page
        // closes with the missing-image toast.
        final Item item = LocalResourceState.getInstance().getItem();
        if (item == null || item.uri == null) {
            if (thenProcess) {
                showMissingImageAndFinish();
            }
            return;
        }

        // The copy is named by AlbumPaths from the uri; if a file already exists at that path, it
        // is used without copying again.
        final String pngName = AlbumPaths.copyImageName(item.uri);
        final String pngPath = AlbumPaths.backgroundCopyDirAbsolutePath() + File.separator + pngName + ".png";
        if (FileUtils.isFileExists(pngPath)) { // 已存在
            if (thenProcess) {
                processImage(pngPath);
            }

        } else {
            // The copy runs on an IO thread; the activity is checked again when the result comes
            // back in onSuccess.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                @Override
                public File doInBackground() {
                    InputStream is;
                    File pngFile = null;
                    try {
                        is = App.getContext().getContentResolver().openInputStream(item.uri);
                        // A null stream leaves pngFile null, which onSuccess treats as a missing
                        // image.
                        if (is != null) {
                            FileUtils.createOrExistsFile(pngPath);
                            File copyFile = FileUtils.getFileByPath(pngPath);
                            // try-with-resources closes both ends; closing the source also closes
                            // the wrapped input stream.
                            try (BufferedSource source = Okio.buffer(Okio.source(is));
                                 BufferedSink sink = Okio.buffer(Okio.sink(copyFile))) {
                                sink.writeAll(source);
                            }
                            pngFile = copyFile;
                        }
                    } catch (FileNotFoundException e) {
                        // A failed open or copy deletes any partial file, so a later attempt does
                        // not mistake it for a finished copy; null is returned.
                        if (FileUtils.isFileExists(pngPath)) {
                            FileUtils.delete(pngPath);
                        }
                    } catch (IOException e) {
                        if (FileUtils.isFileExists(pngPath)) {
                            FileUtils.delete(pngPath);
                        }
                    }
                    return pngFile;
                }

                @Override
                public void onSuccess(File file) {
                    // The page may already be finished, for example by the timeout, while copying
                    // runs; then the result is dropped.
                    if (ActivityUtils.isActivityAlive(ScanningDialogActivity.this) && thenProcess) {
                        if (FileUtils.isFileExists(file)) {
                            processImage(pngPath);
                        } else {
                            showMissingImageAndFinish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Accepts plain base64 or a data-URI style string: when there is a comma, only the part after
     * the first comma is decoded, so "prefix,payload" decodes "payload". The full original string
     * is passed on as the fallback result.
     */
    private void decodeBase64Image(String name, String base64) {
        if (!TextUtils.isEmpty(base64)) {
            String[] split = base64.split(",");
            byte[] decode = Base64.decode(split.length > 1 ? split[1] : base64, Base64.DEFAULT);
            saveBitmap(name, ImageUtils.bytes2Bitmap(decode), base64);
        } else {
            finishWithResult();
        }
    }

    private void showMissingImageAndFinish() {
        // Guarded because the timeout or a late copy callback can arrive after the activity has
        // died.
        if (ActivityUtils.isActivityAlive(this)) {
            ToastUtils.show3("图片不存在，请重新选择~");
            // Passing zero for both animations closes the page without a transition.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Builds the public OSS URL of an uploaded object: https, then the bucket name as a subdomain
     * of the Shanghai endpoint, then prefix, name and ".png". For example, name "a1" with prefix
     * "temp/" ends in "temp/a1.png", matching the key that uploadImage sends.
     */
    private String buildImageUrl(String name, String prefix) {
        return "https://" + OssService.getInstance().getBucketName()
                + ".oss-cn-shanghai.aliyuncs.com/"
                + prefix
                + name
                + ".png";
    }

    /**
     * Publishes the path through the shared LocalResourceState, where the caller reads it, then
     * closes without animation.
     */
    private void setResourceAndFinish(String resourcePath) {
        LocalResourceState.getInstance().getResourceChange().setResource(resourcePath);
        LocalResourceState.getInstance().getResourceChange().setResult(true);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Same steps as setResourceAndFinish; used for the uploaded URL when the source type is 3.
     */
    private void setPermanentResourceAndFinish(String resourceUrl) {
        LocalResourceState.getInstance().getResourceChange().setResource(resourceUrl);
        LocalResourceState.getInstance().getResourceChange().setResult(true);
        overridePendingTransition(0, 0);
        finish();
    }

    private void initMenuHelper() {
        // Created once; menuWraps is filled from it only on the first call.
        if (menuHelper == null) {
            menuHelper = new BottomMenuLoader(this);
            menuWraps = menuHelper.getMenuWraps();
        }
    }

    private void initViews() {
        photoView = findViewById(R.id.ivPhoto);
        scanningView = findViewById(R.id.ivScanning);
        textSwitcher = findViewById(R.id.textSwitcher);
        adContainer = findViewById(R.id.fvAdContainer);
        shadowLayout = findViewById(R.id.vShadow);
        mainContent = findViewById(R.id.fvMainContent);
        resizeLayout = findViewById(R.id.flResize);

        ImageOptions options = new ImageOptions();
        options.getBuilder().setPlaceholder(R.drawable.shape_white_mould);
        // Shows the selected photo right away behind the scan line, with a white placeholder until
        // it loads.
        ImageLoader.getInstance().display(LocalResourceState.getInstance().getResourcePath(), photoView, options);

        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView view = (TextView) View.inflate(ScanningDialogActivity.this, R.layout.view_text_switcher, null);
                return view;
            }
        });

        // Tip lines that TipAnimator cycles through the TextSwitcher while the scan runs.
        ArrayList<String> textList = new ArrayList<>(Arrays.asList("请选择清晰正脸照", "正在扫描中...", "正在识别人脸...", "再稍等一会儿...", "正在制作特效..."));
        tipAnimator = new TipAnimator(textSwitcher, textList);
        tipAnimator.start();

    }

    private void loadAds() {
        if (CollectionUtils.isEmpty(menuWraps)) {
            return;
        }
        List<AdRequest> requests = new ArrayList<>();
        for (MenuWrap wrap : menuWraps) {
            if (AdManager.getInstance().canRequest(wrap)) {
                // Clears the container once for each allowed slot, removing any ad from an earlier
                // request before new ones arrive.
                prepareAdRequest();
                AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(wrap, this);
                // The ad is the screen width minus 35dp wide and 150dp high. For example, on a
                // 1080px screen at density 3 this gives 1080 - 105 = 975px by 450px.
                int adWidth = DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 35.0F);
                int adHeight = DensityUtil.dp2px(this, 150.0F);
                ZlAdSize adSize = new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        adWidth, 0, adWidth, adHeight);
                builder.setAdSize(adSize);
                requests.add(builder.build());
            }
        }
        if (CollectionUtils.isNotEmpty(requests)) {
            // Results are delayed by 200 ms, requested on an IO thread and handled on the main
            // thread. Each successful result shows its slot's ad; errors are ignored.
            AdManager.getInstance()
                    .requestAds(requests)
                    .delay(200L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(MenuRequestResult menuRequestResult) {
                            if (menuRequestResult.isRequestSuccess()) {
                                MenuWrap wrap = menuRequestResult.getMenuWrap();
                                showAd(wrap);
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
     * Clears the ad an earlier request left in the container before it is requested again.
     */
    private void prepareAdRequest() {
        adContainer.removeAllViews();
    }

    /**
     * Downloads the server-returned URL as a Bitmap through Glide with the application context;
     * saveBitmap checks again that the activity is still alive.
     */
    private void loadRemoteImage(final String name, final String url) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        Glide.with(App.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The URL itself is the fallback result if saving fails or is cancelled.
                saveBitmap(name, resource, url);
            }
        });
    }

    private void setupLayout() {
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the sizing and the delayed start happen only once.
                mainContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) resizeLayout.getLayoutParams();
                int parentHeight = mainContent.getHeight();
                int parentWidth = mainContent.getWidth();

                // Fits a 3:4 box into mainContent. For example, a 1080x1200 parent gives 1080 /
                // 0.75 = 1440 > 1200, so the box becomes 900x1200; a 1080x1600 parent keeps
                // 1080x1440.
                int fullWidthHeight = (int) ArithmeticUtils.divide(parentWidth, 0.75);
                if (fullWidthHeight > parentHeight) {
                    params.width = (int) (parentHeight * 0.75);
                    params.height = parentHeight;
                } else {
                    params.width = parentWidth;
                    params.height = fullWidthHeight;
                }
                resizeLayout.setLayoutParams(params);
                // loadSelectedImage, and with it the 8-second timeout, starts one second after
                // this first layout.
                resizeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSelectedImage();
                    }
                }, 1000L);

                // Runs after layout, so the heights of photoView and scanningView are already
                // measured when the scan distance is computed.
                startScanAnimation();
            }
        });
    }

    /**
     * result is the resource to fall back on if saving fails or is cancelled. If cropBitmap returns
     * null, nothing finishes the page here, and the timeout ends it.
     */
    private void saveBitmap(String name, Bitmap bitmap, String result) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        final String fileName;
        // Crops the bitmap first; ImageSizeUtils then picks the saved size from the cropped
        // dimensions, and the bitmap is scaled to it.
        final Bitmap newBitmap = BitmapUtils.cropBitmap(bitmap);
        if (newBitmap != null) {
            MaterialModel size = ImageSizeUtils.calculate(this, newBitmap.getWidth(), newBitmap.getHeight());
            Bitmap savedBitmap = ImageUtils.scale(newBitmap, size.width, size.height);
            String path = null;
            // Duplicate changes are saved to the separate D directory, which is emptied first, and
            // leave PngFileCache untouched. Otherwise the cache is cleared, the file goes to the
            // material directory, and on success its name becomes the cache's selected name.
            if (LocalResourceState.getInstance().getResourceChange().isDuplicate()) {
                FileUtils.deleteAllInDir(AlbumPaths.materialDDir());
                path = AlbumPaths.materialDDirPath();
            } else {
                PngFileCache.getInstance().clearCache();
                path = AlbumPaths.materialDirPath();
            }
            fileName = name;
            BitmapUtils.saveBitmap(this, savedBitmap, path, fileName, ".png", false, new SaveCallback() {
                @Override
                public void onSuccess(String filePath) {
                    if (!LocalResourceState.getInstance().getResourceChange().isDuplicate()) {
                        PngFileCache.getInstance().setSelectedName(fileName);
                    }
                    setResourceAndFinish(filePath);
                }

                @Override
                public void onFailure(Exception e) {
                    setResourceAndFinish(result);
                }

                @Override
                public void onCancel() {
                    setResourceAndFinish(result);
                }
            });
        }
    }

    /**
     * Sends the uploaded URL to the server along with device info and uid, plus the template and
     * channel ids when a mould is selected. A failed request ends with finishWithResult. A reply
     * starting with "http" is downloaded; any other reply is decoded as base64. Both paths end in
     * saveBitmap under the same name.
     */
    private void resolveImageUrl(final String url, final String name) {
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("image_url", url);
        params.put("uid", UserSession.getInstance().getUid());
        MouldListModel.Data.DataDTO mould = LocalResourceState.getInstance().getMould();
        if (mould != null) {
            params.put("template_id", mould.getTemplate_id());
            params.put("channel_id", mould.getChannel_id());
        }
        ZlRequest request = RequestFactory.create(ServerUrls.AlbumUrls.getImageUrl());
        request.setParams(params);
        request.parse(ImageUrlModel.class, new HandshakeResultParser<ImageUrlModel>())
                .enqueue(new ResponseCallback<ImageUrlModel>() {
                    @Override
                    public void onFailure(Exception e) {
                        finishWithResult();
                    }

                    @Override
                    public void onSuccess(ImageUrlModel imageUrlModel) {
                        String imageUrl = imageUrlModel.getData().getImage_url();
                        if (imageUrl.startsWith("http")) { //返回来的是图片地址
                            loadRemoteImage(name, imageUrl);
                        } else { //返回来的base64 字符串
                            decodeBase64Image(name, imageUrl);
                        }
                    }
                });
    }

    private void startScanAnimation() {
        // The line travels from the top of photoView down to where its bottom edge meets
        // photoView's bottom. For example, 1440 - 40 = 1400px, covered in 5 seconds and reversed
        // forever until onDestroy cancels it.
        int height = photoView.getHeight() - scanningView.getHeight();
        scanAnimation = new TranslateAnimation(0, 0, 0, height);
        scanAnimation.setDuration(5000);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setRepeatMode(Animation.REVERSE);
        scanningView.setAnimation(scanAnimation);
        scanAnimation.startNow();
    }

    private void startTimeout() {
        // The Handler is tied to the main looper, so the timeout runs on the UI thread where it
        // can finish the activity.
        if (delayedTask == null) {
            delayedTask = new Handler(Looper.getMainLooper());
        }
        delayedTask.postDelayed(timeoutCallback, 8000L);
    }

    private void uploadImage(final String name, final String filePath) {
        // init runs before every upload; releaseResources calls release when the timeout fires or
        // the page is destroyed.
        OssService.getInstance().init();
        // Source type 3 uploads under "permanent/" and finishes with the public URL itself. Other
        // types upload under "temp/" and pass the URL to resolveImageUrl.
        final String prefix = LocalResourceState.getInstance().getSourceType() == 3
                ? "permanent/"
                : "temp/";
        OssService.getInstance().upload(name + ".png", filePath, prefix, new OssService.UploadCallback() {
            @Override
            public void onSuccess() {
                final String imageUrl = buildImageUrl(name, prefix);
                if (LocalResourceState.getInstance().getSourceType() == 3) {
                    setPermanentResourceAndFinish(imageUrl);
                } else {
                    resolveImageUrl(imageUrl, name);
                }
            }

            @Override
            public void onFailure() {
                // The failure is posted to the UI thread before the page is finished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult();
                    }
                });
            }
        });
    }
}
