/*
 * Runs a photo-compositing editor in which a person cutout is placed as a draggable sticker
 * between a template's background and foreground layers, and the result is saved as a PNG, or as a
 * GIF when the template has animation frames. A template comes from LocalResourceState or from the
 * server, and applying it clears the frame lists and fills them from a downloaded and unzipped
 * archive, or falls back to one background image. For a GIF, two main-thread Runnables step
 * through the frames, copying each frame into the copy views, capturing the content layout and
 * caching the bitmap by index. A single-thread executor encodes those bitmaps in order and writes
 * the file. Unlock and watermark-removal flows leave the screen and come back through
 * onActivityResult, told apart by pendingAction.
 */
package com.dradera.app.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.model.MouldModel;
import com.dradera.app.model.ResourceChangeModel;
import com.dradera.app.model.ZipResourceModel;
import com.dradera.app.view.CustomViewPager;
import com.dradera.app.view.frameAnimation.FrameImageView;
import com.dradera.app.view.sticker.StickerFrameView;
import com.dradera.app.view.sticker.StickerView;
import com.dradera.app.view.tablayout.MagicIndicator;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.core.ZlRequest;
import com.dradera.zlhttp.model.BaseModel;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.base.BaseActivity;
import app.ui.dialog.CustomDialog;
import app.debug.model.CountHolder;
import app.event.SaveSuccessEvent;
import app.event.SelectMouldEvent;
import app.menu.BackgroundMenuLoader;
import app.menu.ForegroundMenuLoader;
import app.util.AlbumPaths;
import app.util.ArithmeticUtils;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.DialogUtil;
import app.util.MenuUrlUtils;
import app.util.NetworkMonitor;
import app.util.SchemeRouter;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import app.util.ZipResourceUtils;
import app.util.download.DownloadListener;
import app.util.download.DownloadManager;
import app.cache.LocalDataCache;
import app.cache.LocalResourceState;
import app.cache.TemplateRecordCache;
import app.login.manager.UserSession;
import app.net.endpoints.ServerUrls;
import app.widget.image.BitmapUtils;
import app.widget.image.GifEncoder;
import app.widget.image.ImageShareHelper;
import app.widget.image.SaveCallback;
import analytics.AnalyticsReporter;
import common.util.CollectionUtils;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import lib.image.loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumEditActivity extends BaseActivity implements View.OnClickListener{
    public ImageView backView, watermarkView, cleanView, segmentationView;
    public TextView titleView;
    public TextView saveView;
    public FrameLayout contentLayout, mainContentLayout, resizeLayout;
    public ImageView backgroundCopyView, watermarkCopyView, foregroundCopyView;
    public StickerView stickerViewCopy, stickerView;
    public FrameImageView backgroundFrameView, foregroundFrameView;
    public StickerFrameView stickerFrameView;
    public LinearLayout changeMouldLayout, changeManLayout, watermarkLayout;
    public MouldListModel.Data.DataDTO currentTemplate;
    public CustomDialog loadingDialog, saveSuccessDialog;
    public Dialog guideDialog;
    /**
     * Single worker thread, so frame encoding, the re-post of the next frame step and the final
     * GIF write run strictly in the order they are submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Encoder and its in-memory output are created together by initGifEncoder at the start of each
     * GIF save, and nulled together by releaseGifEncoder once the file is written or the write
     * fails.
     */
    public GifEncoder gifEncoder;
    public ByteArrayOutputStream gifStream;
    /**
     * Main-looper handler that drives GIF capture; frameTask and frameStepTask post each other
     * through it, one frame at a time.
     */
    public Handler frameScheduler = new Handler(Looper.getMainLooper());
    /**
     * True only while the template has more than one background and more than one foreground
     * frame; it picks GIF over PNG in saveWork and gates starting and stopping the animations in
     * onRestart and onStop.
     */
    public boolean animating = false;
    public BackgroundMenuLoader backgroundMenuLoader;
    public ForegroundMenuLoader foregroundMenuLoader;
    /**
     * File paths of the animation frames read from the unzipped template archive; resetAndLoad
     * clears both before each template is applied, so they never hold frames from two templates.
     */
    public List<String> backgroundPaths = new ArrayList<>(), foregroundPaths = new ArrayList<>();
    /**
     * Milliseconds frameTask waits after loading a frame into the copy views before frameStepTask
     * captures the layout, giving the loader time to draw it.
     */
    public int frameDelay = 500;
    /**
     * Index of the frame being captured during GIF encoding; it starts at 0, rises once per
     * captured frame and is reset to 0 in writeGifFile's finally block.
     */
    public int frameIndex = 0;
    public List<MenuWrap> backgroundMenus = new ArrayList<>();
    public List<MenuWrap> foregroundMenus = new ArrayList<>();
    public int pendingAction = 0; // 0=none, 1=save, 2=watermark
    /**
     * Set only after the watermark-removal flow returns RESULT_OK; while true, the watermark
     * button toggles the overlay directly instead of showing the removal dialog, and applyTemplate
     * clears it for each new template.
     */
    public boolean watermarkRemoved = false;
    /**
     * Makes the editor view-show analytics event fire once per activity instance, on the first
     * onResume.
     */
    public boolean viewReported = false;

    /**
     * First half of one GIF frame step: loads frame frameIndex of each list into the copy views,
     * then schedules the capture after frameDelay. A list shorter than the index is skipped, so
     * its copy view keeps its last shown frame.
     */
    public Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (CollectionUtils.isNotEmpty(backgroundPaths) && frameIndex < backgroundPaths.size()) {
                ImageLoader.getInstance().display(backgroundPaths.get(frameIndex), backgroundCopyView, null);
            }
            if (CollectionUtils.isNotEmpty(foregroundPaths) && frameIndex < foregroundPaths.size()) {
                ImageLoader.getInstance().display(foregroundPaths.get(frameIndex), foregroundCopyView, null);
            }

            frameScheduler.postDelayed(frameStepTask, frameDelay);
        }
    };

    /**
     * Captured frame bitmaps keyed by frame index; it is created in initBitmapCache after the
     * first layout pass, so it is null before that.
     */
    public LruCache<Integer, Bitmap> bitmapCache;

    //定义帧任务
    public Runnable frameStepTask = new Runnable() {
        @Override
        public void run() {
            // The index is copied into a final local because frameIndex is incremented below on
            // the main thread while addGifFrame reads the cache later on the executor.
            final int index = frameIndex;

            // The capture is scaled to a fixed 510x680, the same 3:4 shape layoutFrameSize gives
            // the frame area, so every GIF frame has the same size.
            Bitmap bitmap = ImageUtils.scale(BitmapUtils.createFromView(contentLayout), 510, 680, true);
            bitmapCache.put(index, bitmap);
            // Encoding happens off the main thread; addGifFrame reads this same index back from
            // the cache, so the bitmap must still be in the cache when the executor reaches it.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    addGifFrame(index);
                }
            });

            frameIndex++;
            // With 3 background and 5 foreground frames, checkAllFramesDone is true once
            // frameIndex reaches 3, so the GIF has 3 frames; the shorter non-empty list ends the
            // capture.
            if (checkAllFramesDone()) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        writeGifFile();
                    }
                });
            } else {
                // The next frame is captured only once this one is encoded, so the cache never
                // evicts (and recycles) a frame that is still waiting for the encoder.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        frameScheduler.post(frameTask);
                    }
                });
            }
        }
    };

    /**
     * Runs from a delayed UI task; the alive check stops the dismiss, and the dismiss listener
     * that starts the success screen, from running on a finishing or destroyed activity.
     */
    private void dismissSaveDialog() {
        if (ActivityUtils.isActivityAlive(this)) {
            saveSuccessDialog.dismiss();
        }
    }

    /**
     * A template with an empty zip_file has no frame archive, so resetAndLoad shows its single
     * background image instead.
     */
    public final boolean hasZipFile() {
        return currentTemplate != null && !TextUtils.isEmpty(currentTemplate.getZip_file());
    }

    /**
     * Picks the source by the string's form: a value starting with "http" is fetched with Glide
     * and cropped, a value containing "MATERIAL_IMG_" is read as a local file and added uncropped,
     * and anything else is treated as Base64 image data. Each path adds one sticker and refreshes
     * the change-person button state.
     */
    public final void loadResource(String resource) {
        if (resource.startsWith("http")) {
            //网络图片
            Glide.with(this).asBitmap().load(resource).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    applyBitmap(resource);
                }
            });
            //从本地文件加载
        } else if (resource.contains("MATERIAL_IMG_")) {
            // A local file that cannot be decoded gives null, and then no sticker is added and
            // nothing is reported.
            Bitmap bitmap = ImageUtils.getBitmap(resource);
            if (bitmap != null) {
                stickerView.addSticker(bitmap, false);
                updateCleanState();
            }
        } else {
            // decodeBitmap returns null for empty data; applyBitmap then tries to crop and add
            // that null bitmap.
            applyBitmap(decodeBitmap(resource));
        }
    }

    /**
     * Looks up every view and routes the clickable ones to this activity's onClick. The view pager
     * and tab layout are only looked up and kept in locals here.
     */
    public final void bindViews() {
        backView = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        saveView = (TextView) findViewById(R.id.ivSave);
        contentLayout = (FrameLayout) findViewById(R.id.fvContent);
        backgroundCopyView = (ImageView) findViewById(R.id.ivBackgroundCopy);
        stickerViewCopy = (StickerView) findViewById(R.id.stickerViewCopy);
        foregroundCopyView = (ImageView) findViewById(R.id.ivForegroundCopy);
        watermarkCopyView = (ImageView) findViewById(R.id.ivWatermarkCopy);
        backgroundFrameView = (FrameImageView) findViewById(R.id.ivBackground);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        foregroundFrameView = (FrameImageView) findViewById(R.id.ivForeground);
        stickerFrameView = (StickerFrameView) findViewById(R.id.stickerFrame);
        watermarkView = (ImageView) findViewById(R.id.ivWatermark);
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        MagicIndicator tabLayout = (MagicIndicator) findViewById(R.id.tabLayout);
        cleanView = (ImageView) findViewById(R.id.ivClean);
        mainContentLayout = (FrameLayout) findViewById(R.id.fvMainContent);
        resizeLayout = (FrameLayout) findViewById(R.id.flResize);
        segmentationView = (ImageView) findViewById(R.id.ivSegmentation);
        changeMouldLayout = (LinearLayout) findViewById(R.id.lvChangeMould);
        changeManLayout = (LinearLayout) findViewById(R.id.lvChangeMan);
        watermarkLayout = (LinearLayout) findViewById(R.id.lvWatermark);

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        segmentationView.setOnClickListener(this);
        changeMouldLayout.setOnClickListener(this);
        changeManLayout.setOnClickListener(this);
        watermarkLayout.setOnClickListener(this);

        // The title is set here only when a template was already in LocalResourceState; templates
        // applied later set it in applyTemplate.
        if (currentTemplate != null) {
            titleView.setText(currentTemplate.getTmp_name());
        }
    }

    public final void clearFrameAnimations() {
        backgroundFrameView.clearAnimation();
        foregroundFrameView.clearAnimation();
    }

    /**
     * Must run only after initGifEncoder, since it calls finish on the encoder without a null
     * check.
     */
    public final void releaseGifEncoder() {
        gifEncoder.finish();
        gifEncoder = null;
        gifStream = null;
    }

    /**
     * Sizes the frame area to the largest 3:4 rectangle that fits the main content area. Measured
     * sizes are only known after layout, so the work waits for the first global layout pass.
     */
    public final void layoutFrameSize() {
        mainContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once; otherwise every later layout
                // pass would resize the views again and re-run initBitmapCache, which re-applies
                // the template.
                mainContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) resizeLayout.getLayoutParams();
                int mainContentLayoutHeight = mainContentLayout.getHeight();
                int mainContentLayoutWidth = mainContentLayout.getWidth();
                // fullWidthHeight is the height a 3:4 area would need at the full container width.
                // For a 1080x1600 container, 1080 / 0.75 = 1440 fits, giving 1080x1440. For
                // 1080x1200, 1440 is too tall, so the area becomes 900x1200.
                int fullWidthHeight = (int) ArithmeticUtils.divide(mainContentLayoutWidth, 0.75);
                if (fullWidthHeight > mainContentLayoutHeight) {
                    lp.width = (int) (mainContentLayoutHeight * 0.75);
                    lp.height = mainContentLayoutHeight;
                } else {
                    lp.width = mainContentLayoutWidth;
                    lp.height = fullWidthHeight;
                }
                // The same params object is given to the resize container and all four frame
                // views, so the on-screen layers and the copy layers share one size.
                resizeLayout.setLayoutParams(lp);
                backgroundFrameView.setLayoutParams(lp);
                foregroundFrameView.setLayoutParams(lp);
                backgroundCopyView.setLayoutParams(lp);
                foregroundCopyView.setLayoutParams(lp);

                // Template loading starts from here, so frames are only loaded once the frame area
                // has its final size.
                initBitmapCache();
            }
        });
    }

    /**
     * Prepares the capture layers before either save path runs: the current stickers are copied
     * into the copy sticker view, and the copy watermark is shown only when the on-screen
     * watermark is not selected (selected means the user has hidden it).
     */
    public void saveWork() {
        // Nothing is saved before a template is loaded (the exit dialog can ask for a save then),
        // or when there are no background frames, no foreground frames and no background image URL.
        if (currentTemplate == null || CollectionUtils.isEmpty(backgroundPaths) && CollectionUtils.isEmpty(foregroundPaths) && TextUtils.isEmpty(currentTemplate.getImg_back())) {
            return;
        }

        showDialog();

        // With no stickers, the copy sticker view keeps whatever visibility it already had;
        // hideWatermarkAndStickers hides it after each save.
        if (CollectionUtils.isNotEmpty(stickerView.getDecalImageGroupList())) {
            stickerViewCopy.setVisibility(View.VISIBLE);
            stickerViewCopy.copyDecals(stickerView.getDecalImageGroupList());
        }

        if (watermarkView.isSelected()) {
            watermarkCopyView.setVisibility(View.INVISIBLE);
        } else {
            watermarkCopyView.setVisibility(View.VISIBLE);
        }

        // When animating, the GIF is built over several frame steps; otherwise one PNG is captured
        // on the executor.
        if (animating) {
            startGifEncoding();
        } else {
            saveAsPng();
        }
    }

    /**
     * Runs on the executor after the last frame was added, so every frame is already encoded into
     * gifStream before finish is called. Success, failure and reset are handed back to the main
     * thread.
     */
    public final void writeGifFile() {
        // finish is called here to complete the GIF data in gifStream before it is copied to the
        // file.
        gifEncoder.finish();
        /**save file*/
        String namePrefix = AlbumPaths.saveWorksImageName(this.currentTemplate.getImg1(), this.currentTemplate.isEffect());
        String filePath = AlbumPaths.characterWorksDirAbsolutePath() + File.separator + namePrefix + ".gif";
        // When a file already has the path, the name gets "child_" plus the current millis. For
        // example, "abc" becomes "abcchild_<millis>.gif".
        if (FileUtils.isFileExists(filePath)) {
            namePrefix = namePrefix + "child_" + System.currentTimeMillis();
            filePath = AlbumPaths.characterWorksDirAbsolutePath() + File.separator + namePrefix + ".gif";
        }
        String finalFilePath = filePath;
        String finalNamePrefix = namePrefix;
        // try-with-resources closes the file stream even when writing throws; the explicit closes
        // inside the block are then harmless repeats.
        try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
            gifStream.writeTo(outputStream);
            gifStream.flush();
            outputStream.flush();
            gifStream.close();
            outputStream.close();

            // UI work happens on the main thread: the encoder is released, the gallery is
            // refreshed for the new path, the success dialog is shown and the work is recorded in
            // LocalDataCache under the name without suffix.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseGifEncoder();
                    dismissDialog();
                    ImageShareHelper.refreshGallery(AlbumEditActivity.this, finalFilePath);
                    EventBus.getDefault().post(new CountHolder(0));
                    showSaveSuccessDialog(finalFilePath);
                    LocalDataCache.getInstance().addDataItem(AlbumPaths.getNameNoSuffix(finalNamePrefix), currentTemplate);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseGifEncoder();
                    dismissDialog();
                    ToastUtils.show3("保存失败!");
                }
            });
        } finally {
            // Runs on both outcomes: the frame counter is reset for the next save and evictAll
            // removes every cached frame, each removal recycling its bitmap through entryRemoved.
            frameIndex = 0;
            bitmapCache.evictAll();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWatermarkAndStickers();
                }
            });
        }
    }

    /**
     * Creates a fresh encoder, then starts the first frame step on the main handler; frameIndex is
     * expected to be 0 here, as writeGifFile leaves it.
     */
    public void startGifEncoding() {
        initGifEncoder();
        frameScheduler.post(frameTask);
    }

    public void saveAsPng() {
        // The capture, naming and write run on the executor, so a PNG save cannot interleave with
        // GIF work queued there.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapUtils.createFromView(contentLayout);
                String fileDir = AlbumPaths.characterWorksDirAbsolutePath();
                String fileName = AlbumPaths.saveWorksImageName(currentTemplate.getImg1(), currentTemplate.isEffect());
                String filePath = fileDir + File.separator + fileName + ".png";
                // If the name is already taken, "child_" plus the current millis is appended, as
                // in writeGifFile; the ".png" suffix is added by saveBitmap.
                if (FileUtils.isFileExists(filePath)) {
                    fileName = fileName + "child_" + System.currentTimeMillis();
                }
                final String finalFileName = fileName;
                // The works folder must exist before saveBitmap writes into it.
                prepareSave();
                // Each callback hides the copy watermark and stickers again, so the on-screen
                // editor is left as it was. Only success reports the save to the server, posts the
                // counter event and opens the success dialog.
                BitmapUtils.saveBitmap(AlbumEditActivity.this, bitmap, fileDir, finalFileName, ".png", true, new SaveCallback() {
                    @Override
                    public void onCancel() {
                        hideWatermarkAndStickers();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissDialog();
                        ToastUtils.show3("保存失败!");
                        hideWatermarkAndStickers();
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        dismissDialog();
                        reportEditSave();
                        EventBus.getDefault().post(new CountHolder(0));
                        showSaveSuccessDialog(filePath);
                        hideWatermarkAndStickers();
                        LocalDataCache.getInstance().addDataItem(AlbumPaths.getNameNoSuffix(finalFileName), currentTemplate);
                    }
                });
            }
        });
    }

    /**
     * The works folder (with its .nomedia) is made before the file is written into it.
     */
    public final void prepareSave() {
        AlbumPaths.characterWorksDir();
    }

    /**
     * Stores the template before applying it, because resetAndLoad and the loaders it calls read
     * currentTemplate rather than the argument.
     */
    public final void setTemplate(MouldListModel.Data.DataDTO dataDTO) {
        this.currentTemplate = dataDTO;
        applyTemplate(dataDTO);
    }

    public final void applyTemplate(MouldListModel.Data.DataDTO dataDTO) {
        // Each new template starts with the watermark shown and not yet removed, so the removal
        // flow applies to it again.
        watermarkRemoved = false;

        watermarkView.setSelected(false);
        watermarkView.setVisibility(View.VISIBLE);

        titleView.setText(dataDTO.getTmp_name());

        // The guide dialog is requested after loading starts; it shows at most once per install
        // because of its preference flag.
        resetAndLoad();

        showGuideDialog();
    }

    /**
     * Offers the unlock flow for an ad template. Confirming sets pendingAction to 1 before routing
     * to the URL, so onActivityResult knows to save when the flow returns; cancelling just closes
     * the dialog.
     */
    public final void showRewardDialog(String goto_url) {
        View rootView = View.inflate(this, R.layout.dialog_template, null);

        CustomDialog modalDialog = CustomDialog.create(this, rootView);

        modalDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 1;
                SchemeRouter.getInstance().handle(AlbumEditActivity.this, goto_url, null);
                modalDialog.dismiss();
            }
        });

        modalDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modalDialog.dismiss();
            }
        });

        modalDialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modalDialog.dismiss();
            }
        });

        modalDialog.show();
    }

    /**
     * Informational dialog with one confirm button; its dismiss listener does nothing.
     */
    public final void showScanningDialog() {
        View rootView = View.inflate(this, R.layout.dialog_app_alert_scanning, null);

        CustomDialog modalDialog = CustomDialog.create(this, rootView);

        modalDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modalDialog.dismiss();
            }
        });

        modalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        modalDialog.show();
    }

    /**
     * Exit prompt for unsaved work: confirming saves without leaving, cancelling leaves the
     * editor.
     */
    public final void showExitConfirm() {
        CustomDialog modalDialog = DialogHelper.getInstance().showConfirmCancelDialog(this,
                "您的作品还未保存",
                "保存",
                "取消",
                new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        trackToolClick("保存");
                        saveWork();
                    }

                    @Override
                    public void cancel() {
                        trackToolClick("功能返回");
                        // When the main screen does not exist, the splash screen is started before
                        // finishing, so the user does not drop out of the app.
                        if (!MainDyActivity.isCreated()) {
                            startActivity(new Intent(AlbumEditActivity.this, SplashActivity.class));
                        }
                        finish();
                    }
                });

        modalDialog.applyWindowStyle();
        modalDialog.show();
    }

    /**
     * Without a network connection an alert is shown whose dismiss finishes the editor; with one,
     * the scanning dialog is shown.
     */
    public final void checkNetworkState() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            showNetworkError();
            return;
        }

        showScanningDialog();
    }


    /**
     * Shows the editing guide once: the preference defaults to true, and it is set to false before
     * the dialog is built, so the dialog does not come back even if the app is closed while it is
     * open.
     */
    public final void showGuideDialog() {
        if (!SPUtils.getInstance().getBoolean("GUIDE_DIALOG_EDIT", true)) {
            return;
        }

        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }

        SPUtils.getInstance().put("GUIDE_DIALOG_EDIT", false);

        // 0.32f is passed straight to DialogUtil.createDialog; the guide's two option rows both
        // reload templates before closing.
        guideDialog = DialogUtil.getInstance().createDialog(this, R.layout.dialog_guide_edit, 0.32f);

        guideDialog.findViewById(R.id.rvContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.dismiss();
            }
        });

        guideDialog.findViewById(R.id.lvGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTemplates();
                guideDialog.dismiss();
            }
        });

        guideDialog.findViewById(R.id.lvEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTemplates();
                guideDialog.dismiss();
            }
        });

        guideDialog.show();
    }

    /**
     * The loading dialog is built on the first call and then reused; later calls inflate a layout
     * that goes unused and only show the existing dialog.
     */
    public final void showLoadingDialog() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);

        if (loadingDialog == null) {
            loadingDialog = CustomDialog.create(this, rootView);
            loadingDialog.applyWindowStyle();
            ImageView ivLoading = (ImageView) loadingDialog.findViewById(R.id.ivLoading);
            ImageLoader.getInstance().display(R.drawable.icon_jiazai, ivLoading, null);
        }

        loadingDialog.show();
    }

    /**
     * Both the confirm and dismiss callbacks are supplied, but only dismissing finishes the
     * editor.
     */
    public final void showNetworkError() {
        DialogHelper.getInstance().showAlertDialog(this, "请确认网络是否连接正常~", new DialogHelper.DismissListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void dismiss() {
                finish();
            }
        }).show();
    }

    /**
     * Shows a non-cancellable success dialog that closes itself after 1500 ms; its dismiss stores
     * the saved path in LocalResourceState and opens the success screen.
     */
    public final void showSaveSuccessDialog(String finalFilePath) {
        View rootView = View.inflate(this, R.layout.dialog_edit_save_suc, null);
        saveSuccessDialog = CustomDialog.create(this, rootView);
        saveSuccessDialog.applyWindowStyle();
        saveSuccessDialog.setCancelable(false);
        saveSuccessDialog.setCanceledOnTouchOutside(false);
        saveSuccessDialog.show();

        // The listener is attached after show, but the dismiss is delayed by 1500 ms, so it is in
        // place before the dialog can close.
        saveSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(AlbumEditActivity.this, AlbumSuccessActivity.class);
                LocalResourceState.getInstance().setTitle(finalFilePath);
                startActivity(intent);
            }
        });

        ThreadUtils.runOnUiThreadDelayed(()->{
            dismissSaveDialog();
        }, 1500);

        // The SaveSuccessEvent is posted right away, before the dialog closes and the success
        // screen opens.
        EventBus.getDefault().post(new SaveSuccessEvent());
    }

    /**
     * Offers the watermark-removal flow. Confirming sets pendingAction to 2 and routes to the
     * goto_url of the current item of the first foreground menu; with no foreground menus the
     * dialog only closes.
     */
    public final void showWatermarkDialog() {
        View rootView = View.inflate(this, R.layout.dialog_watermark, null);

        CustomDialog modalDialog = CustomDialog.create(this, rootView);

        modalDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionUtils.isNotEmpty(foregroundMenus)) {
                    pendingAction = 2;
                    SchemeRouter.getInstance().handle(AlbumEditActivity.this, foregroundMenus.get(0).getCurrentItem().primary.goto_url, "");
                }
                modalDialog.dismiss();
            }
        });

        modalDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modalDialog.dismiss();
            }
        });

        modalDialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modalDialog.dismiss();
            }
        });

        modalDialog.show();
    }

    public final void startFrameAnimations() {
        backgroundFrameView.startAnim();
        foregroundFrameView.startAnim();
    }

    public final void stopFrameAnimations() {
        backgroundFrameView.stopAnim();
        foregroundFrameView.stopAnim();
    }

    /**
     * All editor tool clicks go under one analytics event name, with the button title as the
     * value.
     */
    public final void trackToolClick(String title) {
        AnalyticsReporter.report("compose_editor_view_click100", title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                showExitConfirm();
                break;

            // The change-person and segmentation buttons share this path; the analytics label
            // depends on whether stickers already exist.
            case R.id.ivSegmentation:
            case R.id.lvChangeMan:
                trackToolClick(CollectionUtils.isNotEmpty(stickerView.getDecalImageGroupList()) ? "合影" : "换人");
                // When the sticker view reports it is full, no picker is opened and only a toast
                // is shown.
                if (stickerView.isFull()) {
                    ToastUtils.show3("合照人物已达到上限");
                    return;
                }
                // The duplicate flag records whether stickers already exist; AlbumLocalActivity
                // reads this state, and onResume later picks up the result stored in the same
                // LocalResourceState slot.
                ResourceChangeModel model = new ResourceChangeModel();
                model.setDuplicate(CollectionUtils.isNotEmpty(stickerView.getDecalImageGroupList()));
                LocalResourceState.getInstance().setResourceChange(model);
                startActivity(new Intent(this, AlbumLocalActivity.class));
                break;

            // The watermark button and the clean button share one action.
            case R.id.lvWatermark:
            case R.id.ivClean:
                trackToolClick("去水印");
                // The removal dialog is shown only for a template with an id whose watermark is
                // not yet removed and whose first foreground menu URL has a pid; in every other
                // case the button just toggles the watermark overlay.
                if (currentTemplate != null && !TextUtils.isEmpty(currentTemplate.getTemplate_id())
                        && !watermarkRemoved
                        && MenuUrlUtils.hasPid(MenuUrlUtils.getFirstUrl(foregroundMenus))) {
                    showWatermarkDialog();
                    break;
                }

                // Selected means hidden; saveWork reads the same flag to decide whether the copy
                // watermark is included in the saved image.
                if (watermarkView.isSelected()) {
                    watermarkView.setSelected(false);
                    watermarkView.setVisibility(View.VISIBLE);
                } else {
                    watermarkView.setSelected(true);
                    watermarkView.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.lvChangeMould:
                trackToolClick("换模板");
                loadTemplates();
                break;

            case R.id.ivSave:
                trackToolClick("保存");
                onSaveClicked();
                break;
        }
    }

    /**
     * The order of these calls matters: the template is read before bindViews sets the title, and
     * the menu loaders exist before any template load can use the menus. Frame sizing and the
     * first sticker load both wait for layout passes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_album_edit);
        StatusBarUtils.setStatusBarDarkMode(false, this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }

        // The template chosen on the previous screen may be null; initBitmapCache then fetches one
        // from the server after layout.
        currentTemplate = LocalResourceState.getInstance().getMould();

        initMenuLoaders();

        bindViews();

        layoutFrameSize();

        // On the first layout of the sticker view, either the stored photo path is loaded as a
        // sticker or, with no path, the scanning screen is opened.
        initStickerListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus registration is undone only here, so the activity keeps receiving
        // template-selection events while stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (backgroundFrameView != null) {
            backgroundFrameView.clearAnimation();
        }
        if (foregroundFrameView != null) {
            foregroundFrameView.clearAnimation();
        }
    }

    /**
     * The frame animations stopped in onStop are restarted only when the current template
     * animates.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (animating) {
            startFrameAnimations();
        }
    }

    /**
     * Picks up a result left by the picker screen: the stored change is cleared first so it is
     * handled once, then an empty resource opens the network check and scanning dialog, and
     * anything else is loaded as a new sticker.
     */
    @Override
    public void onResume() {
        super.onResume();
        ResourceChangeModel resourceChangeModel = LocalResourceState.getInstance().getResourceChange();
        if (resourceChangeModel != null && resourceChangeModel.isResult()) {
            LocalResourceState.getInstance().setResourceChange(null);
            if (TextUtils.isEmpty(resourceChangeModel.getResource())) {
                checkNetworkState();
            } else {
                loadResource(resourceChangeModel.getResource());
            }
        }
        if (!viewReported) {
            viewReported = true;
            AnalyticsReporter.report("huanren_editor_view_show209", "");
        }
    }

    /**
     * With EventBus's default thread mode, this runs on the thread that posted the event and
     * applies the template then stored in LocalResourceState.
     */
    @Subscribe
    public void onSelectMould(SelectMouldEvent event) {
        setTemplate(LocalResourceState.getInstance().getMould());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice, since onStart runs again after every
        // stop while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (animating) {
            stopFrameAnimations();
        }
    }

    /**
     * Accepts raw Base64 or a data-URI-style value: for "data:image/png;base64,AAAA" the split
     * gives two parts and only "AAAA" is decoded; without a comma the whole string is decoded.
     */
    public final Bitmap decodeBitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String[] array = data.split(",");
        String pureBase64Encoded = array.length > 1 ? array[1] : data;
        byte[] decodedBytes = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
        return ImageUtils.bytes2Bitmap(decodedBytes);
    }

    /**
     * Gives both animated layers the same frame lists, looping and duration, so they stay in step.
     */
    public final void configureFrameAnimators() {
        // The template rate is raised to at least 800: a rate of 300 becomes 800, a rate of 1200
        // stays 1200.
        int rate = Math.max(currentTemplate.getRate(), 800);
        backgroundFrameView.setAnimDir(backgroundPaths);
        backgroundFrameView.setOneShot(false);
        backgroundFrameView.setTotalDuration(rate);

        foregroundFrameView.setAnimDir(foregroundPaths);
        foregroundFrameView.setOneShot(false);
        foregroundFrameView.setTotalDuration(rate);
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows each layer and its copy only when its frame list is non-empty.
     */
    public final void updateFrameVisibility() {
        if (CollectionUtils.isNotEmpty(backgroundPaths)) {
            backgroundFrameView.setVisibility(View.VISIBLE);
            backgroundCopyView.setVisibility(View.VISIBLE);
        } else {
            backgroundFrameView.setVisibility(View.INVISIBLE);
            backgroundCopyView.setVisibility(View.INVISIBLE);
        }
        if (CollectionUtils.isNotEmpty(foregroundPaths)) {
            foregroundFrameView.setVisibility(View.VISIBLE);
            foregroundCopyView.setVisibility(View.VISIBLE);
        } else {
            foregroundFrameView.setVisibility(View.INVISIBLE);
            foregroundCopyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called once after the first layout: it applies the stored template or fetches one, and then
     * builds the frame cache used by GIF saves.
     */
    public final void initBitmapCache() {

        if (currentTemplate != null) {
            setTemplate(currentTemplate);
        } else {
            loadTemplates();
        }

        // The size limit is in KiB because sizeOf returns kilobytes, so the cache holds about 10
        // MiB of frames before evicting the least recently used one.
        bitmapCache = new LruCache<Integer, Bitmap>(10 * 1024) {
            @Override
            public void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
                // Every removal recycles the bitmap, including eviction, evictAll and replacement
                // by put, so a bitmap must not be used after it leaves the cache.
                oldValue.recycle();
            }

            @Override
            public int sizeOf(Integer key, Bitmap value) {
                // For example a bitmap with 1,387,200 allocated bytes counts as 1354; a bitmap
                // under 1 KiB counts as 1, so no entry has size 0.
                int byteNumber = 0;
                if (null != value) {
                    byteNumber = (int) ArithmeticUtils.divide(value.getAllocationByteCount(), 1024.0);
                }
                return byteNumber == 0 ? 1 : byteNumber;
            }
        };
    }

    /**
     * Each loader is made once, and the menu lists used by the save and watermark flows are taken
     * from it.
     */
    public final void initMenuLoaders() {
        if (backgroundMenuLoader == null) {
            backgroundMenuLoader = new BackgroundMenuLoader(this);
            backgroundMenus = backgroundMenuLoader.getMenuWraps();
        }
        if (foregroundMenuLoader == null) {
            foregroundMenuLoader = new ForegroundMenuLoader(this);
            foregroundMenus = foregroundMenuLoader.getMenuWraps();
        }
    }

    /**
     * Builds a new encoder writing into a fresh in-memory stream for each GIF save.
     */
    public final void initGifEncoder() {
        gifEncoder = new GifEncoder();
        gifStream = new ByteArrayOutputStream();
        gifEncoder.start(gifStream);
        gifEncoder.setRepeat(0);

        // A rate of 0 or less falls back to 200, and 80 ms is added to whatever rate is used, so
        // rate 0 gives 280 ms per GIF frame and rate 300 gives 380 ms.
        int delay = currentTemplate.getRate();
        if (delay <= 0) {
            delay = 200;
        }

        gifEncoder.setDelay(delay + 80);
    }

    /**
     * Ties the selection frame overlay to the sticker view's callbacks, and loads the first
     * sticker once the view has been laid out.
     */
    public final void initStickerListeners() {
        //贴纸监听
        stickerView.setOnDrawListener(new StickerView.OnDrawListener() {
            @Override
            public void onFrameChanged(float[] pointFS, boolean flag) {
                // The flag tells whether a sticker is selected; the corner points come straight
                // from the sticker view for the overlay to draw.
                if (flag) {
                    stickerFrameView.setVisibility(View.VISIBLE);
                    stickerFrameView.setPoints(pointFS);
                } else {
                    stickerFrameView.setVisibility(View.INVISIBLE);
                }
            }

            // A duplicated sticker is added uncropped and does not refresh the change-person
            // button state.
            @Override
            public void onDuplicate(Bitmap bitmap) {
                stickerView.addSticker(bitmap, false);
            }

            @Override
            public void onDelete() {
                stickerFrameView.setVisibility(View.INVISIBLE);
                updateCleanState();
            }
        });

        // Runs once, after the sticker view has a size, so a sticker added from the stored path
        // can be placed within it.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // An empty stored path means no photo was chosen yet, so a blank change model is
                // stored and the scanning screen opened.
                if (TextUtils.isEmpty(LocalResourceState.getInstance().getPath())) {
                    LocalResourceState.getInstance().setResourceChange(new ResourceChangeModel());
                    startActivity(new Intent(AlbumEditActivity.this, ScanningDialogActivity.class));
                } else {
                    loadResource(LocalResourceState.getInstance().getPath());
                }
            }
        });
    }

    /**
     * Fetches a template from the server for the current template's class and channel, or, with no
     * template, for the resource type and key in LocalResourceState.
     */
    public final void loadTemplates() {

        // With no template and neither key stored there is nothing to request, so the editor
        // closes with an error toast.
        if (currentTemplate == null && TextUtils.isEmpty(LocalResourceState.getInstance().getResourceKey()) && TextUtils.isEmpty(LocalResourceState.getInstance().getResourceType())) {
            ToastUtils.show3("数据错误!请重试~");
            finish();
            return;
        }

        showLoadingDialog();

        String classId = currentTemplate == null ? LocalResourceState.getInstance().getResourceType() : currentTemplate.getClassId();

        String channelId = currentTemplate == null ? LocalResourceState.getInstance().getResourceKey() : currentTemplate.getChannel_id();

        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("class_id", classId);
        params.put("channel_id", channelId);


        ZlRequest zlRequest = RequestFactory.create(ServerUrls.ApiUrls.getMouldUrl());
        zlRequest.setParams(params);
        // Success with data applies the template; success with no data only hides the loading
        // dialog.
        zlRequest.parse(MouldModel.class, new HandshakeResultParser<>()).enqueue(new ResponseCallback<MouldModel>() {
            @Override
            public void onFailure(Exception exception) {
                dismissLoadingDialog();
                ToastUtils.show3("模板加载失败，请重试~");
            }

            @Override
            public void onSuccess(MouldModel mouldModel) {
                dismissLoadingDialog();

                if (mouldModel.getData() != null) {
                    AlbumEditActivity.this.setTemplate(mouldModel.getData());
                }
            }
        });
    }

    /**
     * Saves at once unless the template is an ad template whose "换背景" menu URL has a pid and which
     * was not recently unlocked; then the reward dialog is shown first.
     */
    public final void onSaveClicked() {
        if (currentTemplate == null) return;

        String goto_url = MenuUrlUtils.findUrlByTitle("换背景", backgroundMenus);
        if (currentTemplate.getIs_ad() == 1) {
            if (MenuUrlUtils.hasPid(goto_url)) {
                // 判断是否已经添加过记录
                if (!TemplateRecordCache.getInstance().isRecent(currentTemplate.getTemplate_id())) {
                    showRewardDialog(goto_url);
                } else {
                    saveWork();
                }
            } else {
                saveWork();
            }
        } else {
            saveWork();
        }
    }

    /**
     * The change-person button shows as selected whenever at least one sticker exists.
     */
    public final void updateCleanState() {
        if (CollectionUtils.isNotEmpty(stickerView.getDecalImageGroupList())) {
            changeManLayout.setSelected(true);
        } else {
            changeManLayout.setSelected(false);
        }
    }

    /**
     * Clearing both lists first keeps frames of the last template out of the new one, since
     * loadZipResources appends to them.
     */
    public final void resetAndLoad() {

        // 重置数据
        backgroundPaths.clear();
        foregroundPaths.clear();

        // 去下载资源
        if (hasZipFile()) {
            downloadZipResource();
        } else {
            showBackgroundOnly();
        }
    }

    /**
     * True once frameIndex passes the end of any non-empty list; with both lists empty it stays
     * false.
     */
    public final boolean checkAllFramesDone() {
        return (CollectionUtils.isNotEmpty(backgroundPaths) && frameIndex >= backgroundPaths.size())
                || (CollectionUtils.isNotEmpty(foregroundPaths) && frameIndex >= foregroundPaths.size());
    }

    /**
     * Hides the layers that exist only for capture, so they never stay visible after a save ends.
     */
    public final void hideWatermarkAndStickers() {
        watermarkCopyView.setVisibility(View.INVISIBLE);
        stickerViewCopy.setVisibility(View.INVISIBLE);
    }

    /**
     * The order matters: visibility is set from the lists, old animations are cleared, and the
     * views get their frames and timing before they start.
     */
    public final void startAnimation() {

        animating = true;
        updateFrameVisibility();
        clearFrameAnimations();
        configureFrameAnimators();
        startFrameAnimations();
    }

    /**
     * Used for templates without a zip and when unzipping fails: animation is off, the foreground
     * is hidden and the template's background image URL is shown on both background layers.
     */
    public final void showBackgroundOnly() {
        animating = false;
        clearFrameAnimations();
        foregroundFrameView.setVisibility(View.INVISIBLE);
        foregroundCopyView.setVisibility(View.INVISIBLE);

        if (currentTemplate != null) {
            backgroundFrameView.setVisibility(View.VISIBLE);
            backgroundCopyView.setVisibility(View.VISIBLE);

            // 说明没拿到资源
            ImageLoader.getInstance().display(currentTemplate.getImg_back(), backgroundFrameView, null);
            ImageLoader.getInstance().display(currentTemplate.getImg_back(), backgroundCopyView, null);
        } else {
            backgroundFrameView.setVisibility(View.INVISIBLE);
            backgroundCopyView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Uses the cached zip when a file with the URL's file name already exists in the background
     * resource folder; otherwise downloads it there first. If no file name can be taken from the
     * URL, nothing is loaded.
     */
    public final void downloadZipResource() {
        String url = currentTemplate.getZip_file();
        String fileName = AlbumPaths.zipUrlFileName(url);
        if (!TextUtils.isEmpty(fileName)) {
            final String zipPath = AlbumPaths.backgroundResourceDirAbsolutePath() + File.separator + fileName;
            final String finalFileName = fileName;

            // When the zip file does not exist yet, the file is downloaded first; otherwise the
            // local copy is used directly.
            if (!FileUtils.isFileExists(zipPath)) {
                showDialog();
                // Only completion moves on to unzipping; cancel and pause just hide the progress
                // dialog, leaving the frame lists empty.
                DownloadManager.getInstance().addTask(url, AlbumPaths.backgroundResourceDirAbsolutePath(), finalFileName, new DownloadListener() {
                    @Override
                    public void onComplete() {
                        dismissDialog();
                        unzipAndLoad(zipPath, finalFileName);
                    }

                    @Override
                    public void onProgress(long totalLength, float progress) {

                    }

                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }

                    @Override
                    public void onPause() {
                        dismissDialog();
                    }
                });
                // The task is added and then started with the same URL as its key.
                DownloadManager.getInstance().startTask(url);
            } else {
                unzipAndLoad(zipPath, finalFileName);
            }
        }
    }

    /**
     * Tries the already-unzipped resources first; only when that fails is the archive unzipped on
     * an IO thread and loaded again.
     */
    public final void unzipAndLoad(String path, String fileName) {

        ZipResourceModel zipResourceModel = ZipResourceUtils.loadZipResources(path, fileName);
        if (zipResourceModel.isUnZipSuccess()) {
            loadZipResources(zipResourceModel);
        } else {
            showDialog();
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() {
                    ZipResourceUtils.unzipResources(path, fileName);
                    return null;
                }

                @Override
                public void onSuccess(Object o) {
                    dismissDialog();
                    ZipResourceModel zipResourceModel2 = ZipResourceUtils.loadZipResources(path, fileName);
                    if (zipResourceModel2.isUnZipSuccess()) {
                        loadZipResources(zipResourceModel2);
                    } else {
                        // If unzipping still gives no usable result, the template's background
                        // image is shown, as for a template without a zip.
                        showBackgroundOnly();
                    }
                }
            });
        }
    }

    /**
     * Appends the archive's frame paths; animation starts only when both lists have more than one
     * frame. With 5 backgrounds and 1 foreground, showFirstFrames shows frame 0 of each as still
     * images.
     */
    public final void loadZipResources(ZipResourceModel model) {
        backgroundPaths.addAll(model.getBackgrounds());
        foregroundPaths.addAll(model.getForegrounds());

        if (backgroundPaths.size() > 1 && foregroundPaths.size() > 1) {
            startAnimation();
        } else {
            showFirstFrames();
        }
    }

    /**
     * Shows frame 0 of each non-empty list on both its on-screen and copy view and hides any layer
     * with no frames.
     */
    public final void showFirstFrames() {

        animating = false;
        clearFrameAnimations();

        if (CollectionUtils.isNotEmpty(backgroundPaths)) {
            backgroundFrameView.setVisibility(View.VISIBLE);
            backgroundCopyView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(backgroundPaths.get(0), backgroundFrameView, null);
            ImageLoader.getInstance().display(backgroundPaths.get(0), backgroundCopyView, null);
        } else {
            backgroundFrameView.setVisibility(View.INVISIBLE);
            backgroundCopyView.setVisibility(View.INVISIBLE);
        }
        if (CollectionUtils.isNotEmpty(foregroundPaths)) {
            foregroundFrameView.setVisibility(View.VISIBLE);
            foregroundCopyView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(foregroundPaths.get(0), foregroundFrameView, null);
            ImageLoader.getInstance().display(foregroundPaths.get(0), foregroundCopyView, null);
        } else {
            foregroundFrameView.setVisibility(View.INVISIBLE);
            foregroundCopyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Crops the photo through BitmapUtils.cropBitmap and adds the result as a sticker; when
     * cropping gives null, the uncropped bitmap is used.
     */
    public final void applyBitmap(Bitmap bitmap) {
        Bitmap cropped = BitmapUtils.cropBitmap(bitmap);
        if (cropped != null) {
            stickerView.addSticker(cropped, false);
        } else {
            stickerView.addSticker(bitmap, false);
        }
        updateCleanState();
    }

    /**
     * The back key asks about unsaved work the same way as the back button.
     */
    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pendingAction tells apart the unlock-to-save flow (1) from the
        // watermark flow (2), which both return with request code 10001.
        if (requestCode == 10001 && pendingAction == 1 && resultCode == RESULT_OK) {
            // 解锁成功，执行保存
            pendingAction = 0;
            // The unlock time is recorded before saving, so a later save of the same template can
            // skip the reward dialog while isRecent holds.
            TemplateRecordCache.getInstance().recordTemplate(currentTemplate.getTemplate_id(), System.currentTimeMillis());
            saveWork();
        } else if(requestCode == 10001 && pendingAction == 2 && resultCode == RESULT_OK) {
            pendingAction = 0;
            watermarkRemoved = true;
            watermarkView.setSelected(true);
            watermarkView.setVisibility(View.INVISIBLE);
        } else if(requestCode == 10001 && resultCode != RESULT_OK) {
            if (pendingAction == 1)
                ToastUtils.show3("解锁失败!");
            else if (pendingAction == 2)
                ToastUtils.show3("去水印失败!");
        }
    }

    /**
     * Reports a saved template id to the server once per PNG save; both callbacks are empty, so a
     * failed report changes nothing on screen.
     */
    public void reportEditSave() {
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("template_id", currentTemplate.getTemplate_id());

        ZlRequest zlRequest = RequestFactory.create(ServerUrls.ApiUrls.getTemplateSaveUrl());
        zlRequest.setParams(params);

        zlRequest.parse(BaseModel.class, new HandshakeResultParser<>()).enqueue(new ResponseCallback<BaseModel>() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(BaseModel model) {
            }
        });
    }

    /**
     * Runs on the executor; the bitmap was put into the cache for this index by frameStepTask just
     * before this task was submitted.
     */
    public final void addGifFrame(final int index) {
        Bitmap bitmap = bitmapCache.get(index);
        gifEncoder.addFrame(bitmap);
    }

}
