/*
 * Runs a face-swap editing screen. Once the layout is measured, it sizes a 3:4 canvas. It gets a
 * template either from the shared LocalResourceState or from the template endpoint, then sends the
 * user's image and the template ids to the fusion endpoint and shows the fused bitmap under a
 * toggleable watermark overlay. selectedMould is the state that fusion, saving, watermark and
 * unlock checks all read; refreshMould sets it and either opens the scanning screen, when no image
 * path exists yet, or starts fusion. Saving renders the content frame to a PNG on one background
 * thread. Ad unlocks and watermark removal go through a routed page whose result returns through
 * onActivityResult, with pushType telling which flow was pending.
 */
package com.dradera.app.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dradera.app.model.ImageUrlModel;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.model.MouldModel;
import com.dradera.app.model.ResourceChangeModel;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.core.ZlRequest;
import com.dradera.zlhttp.model.BaseModel;

import app.base.BaseActivity;
import app.ui.dialog.CustomDialog;
import app.debug.model.CountHolder;
import app.event.SaveSuccessEvent;
import app.cache.LocalResourceState;
import app.cache.LocalDataCache;
import app.cache.TemplateRecordCache;
import app.menu.BackgroundMenuLoader;
import app.menu.ForegroundMenuLoader;
import app.net.endpoints.ServerUrls;
import app.util.AlbumPaths;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.DialogUtil;
import app.util.MenuUrlUtils;
import app.util.NetworkMonitor;
import app.util.SchemeRouter;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import app.login.manager.UserSession;
import app.widget.image.BitmapUtils;
import app.widget.image.SaveCallback;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import analytics.AnalyticsReporter;
import common.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import lib.image.loader.ImageLoader;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumEffectEditActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backView;
    public TextView titleView;
    public TextView saveView;
    public FrameLayout contentLayout;
    public ImageView backgroundView;
    public ImageView watermarkView;
    public ImageView cleanView;

    /**
     * Recreated on every successful save; dismissSaveTask closes it after 1.5 s, and its dismiss
     * listener then opens the success screen.
     */
    public CustomDialog saveSuccessDialog;
    /**
     * Kept so showGuideDialog can skip creating a second guide while one is still showing.
     */
    public Dialog guideDialog;
    /**
     * Created lazily and reused for every request in the chain; dismissLoadingDialog only hides
     * it, so later calls show the same instance again.
     */
    public CustomDialog loadingDialog;

    // Top Layout
    public FrameLayout mainContentLayout;
    public FrameLayout resizeLayout;
    public ImageView segmentationView;

    // Bottom Layout
    public LinearLayout changeMouldLayout;
    public LinearLayout changeFaceLayout;
    public LinearLayout watermarkLayout;

    /**
     * A single thread, so saves run one after another off the main thread; onDestroy shuts it
     * down.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; used here only to post dismissSaveTask after a delay.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // 菜单配置
    public BackgroundMenuLoader mouldMenuHelper;
    public ForegroundMenuLoader watermarkMenuHelper;

    /**
     * Menu entries from BackgroundMenuLoader; onSaveRequested searches them by the title "换脸" for
     * the unlock route.
     */
    public List<MenuWrap> mouldMenus = new ArrayList<>();
    /**
     * The first entry's URL decides whether the watermark tap asks for removal, and its goto_url
     * is the page opened to remove it.
     */
    public List<MenuWrap> watermarkMenus = new ArrayList<>();

    // 数据对象
    public MouldListModel.Data.DataDTO currentMould;
    public MouldListModel.Data.DataDTO selectedMould; // 选中的模板信息
    /**
     * Sent as image_url for fusion. It starts as the LocalResourceState tag and is replaced when a
     * change-face flow returns a resource; empty means no face image yet, so refreshMould routes
     * to scanning.
     */
    public String imagePath;

    /**
     * Set just before routing to an ad or watermark page and reset to 0 only in onActivityResult
     * on a successful result; after a failed result it keeps its value.
     */
    public int pushType = 0; // 0初始 1广告 2水印
    /**
     * Set to true once the removal flow succeeds, so later taps only toggle the overlay; every new
     * fusion result sets it back to false.
     */
    public boolean watermarkRemoved = false;

    /**
     * Makes the view-show analytics event fire once per activity instance, although onResume runs
     * on every return.
     */
    public boolean viewReported = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        // Shown before the content view exists; it stays up through the template and fusion
        // requests until one of their callbacks hides it.
        showLoadingDialog();

        setContentView(R.layout.activity_album_edit_effect);
        StatusBarUtils.setStatusBarDarkMode(false, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // Reads the handed-over image and template before the widgets are built; bootstrapCanvas
        // then defers the actual loading until the first layout pass.
        imagePath = LocalResourceState.getInstance().getTag();
        currentMould = LocalResourceState.getInstance().getMould();
        initTabs();
        initWidgets();
        // Must follow initWidgets, because it reads mainContentLayout, resizeLayout and
        // backgroundView.
        bootstrapCanvas();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A ResourceChangeModel is stored before leaving for the camera or scanning screen, and
        // this block acts only when it comes back marked as a result. Clearing it first keeps a
        // later resume from handling it twice. An empty resource leads to the network check and
        // scanning prompt; otherwise the new image is fused with the current selectedMould.
        ResourceChangeModel changeModel = LocalResourceState.getInstance().getResourceChange();
        if (changeModel != null && changeModel.isResult()) {
            LocalResourceState.getInstance().setResourceChange(null);
            if (TextUtils.isEmpty(changeModel.getResource())) {
                checkNetworkThenScan();
            } else {
                imagePath = changeModel.getResource();
                requestFaceFusion(); // 上传图片
            }
        }

        if (!viewReported) {
            viewReported = true;
            AnalyticsReporter.report("huanlian_editor_view_show209", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A save already submitted still runs to its end; the thread then stops.
        executor.shutdown();
    }

    /**
     * The null checks make repeated calls harmless; each loader's menu list replaces the empty
     * list the field started with.
     */
    public final void initTabs() {
        if (mouldMenuHelper == null) {
            mouldMenuHelper = new BackgroundMenuLoader(this);
            mouldMenus = mouldMenuHelper.getMenuWraps();
        }
        if (watermarkMenuHelper == null) {
            watermarkMenuHelper = new ForegroundMenuLoader(this);
            watermarkMenus = watermarkMenuHelper.getMenuWraps();
        }
    }

    /**
     * Every clickable view registered here routes to this activity's onClick, which dispatches on
     * the view id.
     */
    public final void initWidgets() {
        backView = findViewById(R.id.ivBack);
        titleView = findViewById(R.id.tvTitle);
        saveView = findViewById(R.id.ivSave);
        contentLayout = findViewById(R.id.fvContent);
        backgroundView = findViewById(R.id.ivBackground);
        watermarkView = findViewById(R.id.ivWatermark);

        TextView tabLayoutView = findViewById(R.id.tabLayout);
        cleanView = findViewById(R.id.ivClean);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        mainContentLayout = findViewById(R.id.fvMainContent);
        resizeLayout = findViewById(R.id.flResize);
        segmentationView = findViewById(R.id.ivSegmentation);

        changeMouldLayout = findViewById(R.id.lvChangeMould);
        changeFaceLayout = findViewById(R.id.lvChangeFace);
        watermarkLayout = findViewById(R.id.lvWatermark);

        titleView.setText(LocalResourceState.getInstance().getVersion());

        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        segmentationView.setOnClickListener(this);
        changeMouldLayout.setOnClickListener(this);
        changeFaceLayout.setOnClickListener(this);
        watermarkLayout.setOnClickListener(this);
    }

    // 初始化画布，按3:4比例适配
    public final void bootstrapCanvas() {
        // Widths are zero until the views are measured, so the sizing waits for the first global
        // layout. For a 1080x1600 container, ratioHeight is 1080/0.75 = 1440, which is at most
        // 1600, so the canvas is 1080x1440. For a 1080x1300 container, 1440 is greater than 1300,
        // so the canvas becomes 1300*0.75 = 975 wide by 1300 high.
        ViewTreeObserver observer = mainContentLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mainContentLayout.getViewTreeObserver();
                // Removed first because setLayoutParams below triggers another layout pass; left
                // attached, the listener would resize again and call loadMould on every pass.
                obs.removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = resizeLayout.getLayoutParams();
                // The cast requires resizeLayout's parent to be a FrameLayout; the same params
                // instance is then given to backgroundView so both views get the same size.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                int layoutHeight = mainContentLayout.getHeight();
                int layoutWidth = mainContentLayout.getWidth();
                int ratioHeight = (int) ((float) layoutWidth / 0.75);

                if (ratioHeight > layoutHeight) {
                    layoutParams.width = (int) (layoutHeight * 0.75);
                    layoutParams.height = layoutHeight;
                } else {
                    layoutParams.width = layoutWidth;
                    layoutParams.height = ratioHeight;
                }
                resizeLayout.setLayoutParams(layoutParams);
                backgroundView.setLayoutParams(layoutParams);

                // 加载模板数据
                loadMould();
            }
        });
    }

    /**
     * A handed-over template shows its back image at once while fusion runs; without one, the
     * template has to come from the server first.
     */
    public final void loadMould() {
        if (currentMould != null) {
            ImageLoader.getInstance().display(currentMould.getImg_back(), backgroundView, null);
            refreshMould(currentMould);
        } else {
            requestMould();
        }
    }

    // 网络请求
    // “换模板”接口
    public final void requestMould() {
        // The activity finishes only when no template has been chosen and both the shared key and
        // the shared type are empty. Once any template exists, its class and channel ids are used
        // instead of the shared ones.
        if (selectedMould == null && TextUtils.isEmpty(LocalResourceState.getInstance().getResourceKey()) && TextUtils.isEmpty(LocalResourceState.getInstance().getResourceType())) {
            ToastUtils.show3("数据错误!请重试~");
            finish();
            return;
        }
        showLoadingDialog();

        String classId = selectedMould == null ? LocalResourceState.getInstance().getResourceType() : selectedMould.getClassId();
        String channelId = selectedMould == null ? LocalResourceState.getInstance().getResourceKey() : selectedMould.getChannel_id();
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("class_id", classId);
        params.put("channel_id", channelId);

       // A GET request carrying device info, uid, class_id and channel_id. On success with data,
       // refreshMould takes over and keeps or hides the loading dialog; a null data field just
       // hides it.
       ZlRequest request= RequestFactory.get(ServerUrls.ApiUrls.getMouldUrl());
        request.setParams(params);
        request.parse(MouldModel.class, new HandshakeResultParser<MouldModel>())
                .enqueue(new ResponseCallback<MouldModel>() {
                    @Override
                    public void onSuccess(MouldModel response) {
                        if (response.getData() != null) {
                            refreshMould(response.getData());
                        } else {
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissLoadingDialog();
                        ToastUtils.show3("加载模板失败，请重试~");
                    }
                });
    }

    // 响应“保存”时的校验
    public final void onSaveRequested() {
        // Nothing can be saved until a template is set. The unlock dialog appears only when the
        // template has is_ad equal to 1, the "换脸" menu URL has a pid, and TemplateRecordCache has
        // no recent record of the template; otherwise the image is saved directly.
        if (selectedMould == null) {
            return;
        }
        String adUrl = MenuUrlUtils.findUrlByTitle("换脸", mouldMenus);
        if (selectedMould.getIs_ad() == 1
                && MenuUrlUtils.hasPid(adUrl)
                && !TemplateRecordCache.getInstance().isRecent(selectedMould.getTemplate_id())) {
            // 如果是广告，则检测是否已经解锁过
            showUnlockDialog(adUrl);
        } else {
            saveEffectImage(); // 保存
        }
    }

    // 隐藏加载框
    public final void dismissLoadingDialog() {
        // Accepts a dialog that was never created or is already hidden, so every request callback
        // can call it without checking.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button's analytics label is sent through trackEvent before its action runs.
        switch (v.getId()) {
            case R.id.ivBack:
                showExitConfirm();
                break;
            case R.id.ivSave:
                trackEvent("保存");
                onSaveRequested();
                break;
            case R.id.lvChangeMould:
                trackEvent("换模板");
                requestMould();
                break;
            case R.id.lvChangeFace:
            case R.id.ivSegmentation:
                trackEvent("换脸");
                // An empty change model marks that a change-face flow is pending, so onResume
                // picks up the camera screen's result on return.
                LocalResourceState.getInstance().setResourceChange(new ResourceChangeModel());
                startActivity(new Intent(this, AlbumCameraActivity.class));
                break;
            case R.id.ivClean:
            case R.id.lvWatermark:
                trackEvent("去水印");
                // The removal dialog is offered only while a template with an id is set, the
                // watermark has not been removed since the last fusion, and the first watermark
                // menu URL has a pid. Otherwise the tap toggles the overlay, with the selected
                // flag tracking the hidden state: the first tap hides it, the next shows it again.
                // INVISIBLE keeps the overlay's layout space.
                if (selectedMould != null
                        && !TextUtils.isEmpty(selectedMould.getTemplate_id())
                        && !watermarkRemoved
                        && MenuUrlUtils.hasPid(MenuUrlUtils.getFirstUrl(watermarkMenus))) {
                    showWatermarkDialog();
                    return;
                }
                if (watermarkView.isSelected()) {
                    watermarkView.setSelected(false);
                    watermarkView.setVisibility(View.VISIBLE);
                } else {
                    watermarkView.setSelected(true);
                    watermarkView.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    // 网络请求
    // 融合接口：融合用户图片和模板图
    public final void requestFaceFusion() {
        // Reads several fields of selectedMould, so it may run only after refreshMould has set a
        // template. The loading dialog stays up through the bitmap load that follows.
        showLoadingDialog();

        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("image_url", imagePath);
        params.put("ali_user_id", selectedMould.getAli_user_id());
        params.put("ali_tmp_id", selectedMould.getAli_tmp_id());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("template_id", selectedMould.getTemplate_id());
        params.put("channel_id", selectedMould.getChannel_id());

        ZlRequest request= RequestFactory.create(ServerUrls.ApiUrls.getFaceFusionUrl());
        request.setParams(params);
        request.parse(ImageUrlModel.class, new HandshakeResultParser<ImageUrlModel>())
                .enqueue(new ResponseCallback<ImageUrlModel>() {
                    @Override
                    public void onSuccess(ImageUrlModel result) {
                        // A new fused image starts with the watermark not removed, so the removal
                        // flow has to be repeated for it.
                        watermarkRemoved = false;
                        String imgUrl = result.getData().getImage_url();
                        loadEffectImage(imgUrl);

                        // Stores the uploaded image path, not the fused URL, under
                        // LOCAL_EFFECT_URL.
                        SPUtils.getInstance().put("LOCAL_EFFECT_URL", imagePath);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        ToastUtils.show3("融合失败!请稍后再试~");
                        dismissLoadingDialog();
                    }
                });
    }

    // 加载融合后的图片
    public final void loadEffectImage(String imgUrl) {
        // Glide decodes the fused URL into a Bitmap that replaces the template's back image in
        // backgroundView. Success and failure both hide the loading dialog and may show the
        // one-time guide.
        Glide.with(AlbumEffectEditActivity.this).asBitmap()
                .load(imgUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                dismissLoadingDialog();
                showGuideDialog();
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ImageLoader.getInstance().display(resource, backgroundView, null);
                dismissLoadingDialog();
                showGuideDialog();
            }
        });
    }

    // 保存融合后的图片
    public final void saveEffectImage() {
        // The exit dialog can ask for a save before any template has loaded; nothing is saved then.
        if (selectedMould == null) return;
        // The dialog is opened here, on the main thread, before the work moves to the executor.
        showDialog();
        executor.submit(new Runnable() {
            public void run() {
                // Renders the content frame on the executor thread, so the main thread is not
                // blocked during the capture and write.
                Bitmap bitmap = BitmapUtils.createFromView(contentLayout);
                String folder = AlbumPaths.characterWorksDirAbsolutePath();
                String name = AlbumPaths.saveWorksImageName(selectedMould.getImg1(), selectedMould.isEffect());
                // The file name comes from the template's img1 and effect flag, so saving the same
                // template again deletes and rewrites the same PNG rather than adding a copy.
                String filePath = folder + File.separator + name + ".png";
                if (FileUtils.isFileExists(filePath)) {
                    FileUtils.delete(filePath); // 删除旧的
                }
                BitmapUtils.saveBitmap(getActivity(), bitmap, folder, name, ".png", true, new SaveCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSuccess(String url) {
                        dismissDialog();

                        // 上报模板使用
                        reportTemplateUsed();
                        EventBus.getDefault().post(new CountHolder(0));

                        showSaveSuccessDialog(url); // 显示“保存成功”
                        LocalDataCache.getInstance().addDataItem(AlbumPaths.getNameNoSuffix(name), selectedMould);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissDialog();
                        ToastUtils.show3("保存失败!");
                    }
                });
            }
        });
    }

    // 刷新页面
    public final void refreshMould(MouldListModel.Data.DataDTO data) {
        // Set before branching so that the later fusion, save, watermark and unlock steps all read
        // this template.
        selectedMould = data;
        if (TextUtils.isEmpty(imagePath)) {
            // 必须要先扫描出人脸；否则不能融合，直接跳转进入扫描出页面
            dismissLoadingDialog();
            // The marker lets onResume process whatever the scanning screen returns, either a new
            // image to fuse or an empty resource that leads to the network check.
            LocalResourceState.getInstance().setResourceChange(new ResourceChangeModel());
            startActivity(new Intent(this, ScanningDialogActivity.class));
        } else {
            requestFaceFusion();
        }
    }

    /**
     * Both callbacks are empty, so the report runs without waiting for a reply and its outcome has
     * no effect on the save that triggered it.
     */
    public void reportTemplateUsed() {
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("template_id", selectedMould.getTemplate_id());
        ZlRequest request= RequestFactory.get(ServerUrls.ApiUrls.getTemplateUsedUrl());
        request.setParams(params);
        request.parse(BaseModel.class, new HandshakeResultParser<BaseModel>())
                .enqueue(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                    }

                    @Override
                    public void onFailure(Exception error) {
                    }
                });
    }

    // 解锁或去水印后的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pushType tells which routed page produced the result. On an unlock, the template is
        // recorded with the current time so that isRecent lets later saves skip the dialog, and
        // the save is run again at once. On a watermark removal, the overlay is left in the same
        // hidden state a manual toggle would give.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && pushType == 1 && resultCode == RESULT_OK) {
            pushType = 0;
            // 解锁成功：重新保存
            TemplateRecordCache.getInstance().recordTemplate(selectedMould.getTemplate_id(), System.currentTimeMillis());
            saveEffectImage();
        } else if (requestCode == 10001 && pushType == 2 && resultCode == RESULT_OK) {
            pushType = 0;
            // 去水印成功：隐藏掉水印
            watermarkRemoved = true;
            watermarkView.setSelected(true);
            watermarkView.setVisibility(View.INVISIBLE);
        } else if (requestCode == 10001 && resultCode != RESULT_OK) {
            if (pushType == 1) {
                ToastUtils.show3("解锁失败!");
            } else if (pushType == 2) {
                ToastUtils.show3("去水印失败!");
            }
        }
    }

    // =========弹窗信息=========
    // 弹窗：提示解锁
    public final void showUnlockDialog(String adUrl) {
        // The cancel text and the close icon only dismiss the dialog. The confirm button sets
        // pushType to 1 before routing, so the returning result is read as an unlock.
        CustomDialog customDialog = CustomDialog.create(this, View.inflate(this, R.layout.dialog_template, null));
        View tvUnlock = customDialog.findViewById(R.id.tv_confirm);
        customDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        tvUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushType = 1;
                SchemeRouter.getInstance().handle(AlbumEffectEditActivity.this, adUrl, null);
                customDialog.dismiss();
            }
        });

        customDialog.show();
    }

    // 弹窗：提示退出
    public final void showExitConfirm() {
        // Confirm saves without finishing, and saveEffectImage returns at once when no template is
        // loaded; cancel leaves the screen.
        CustomDialog exitDialog = DialogHelper.getInstance().showConfirmCancelDialog(this, "您的作品还未保存", "保存", "取消", new DialogHelper.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                trackEvent("保存");
                saveEffectImage();
            }

            @Override
            public void cancel() {
                trackEvent("功能返回");
                finish();
            }
        });
        exitDialog.applyWindowStyle();
        exitDialog.show();
    }

    // 弹窗：提示扫描
    public final void showScanningDialog() {
        // Informational only: the confirm button just closes the dialog, and dismissing it
        // triggers nothing further.
        final CustomDialog customDialog = CustomDialog.create(this, View.inflate(this, R.layout.dialog_app_alert_effect_scanning, null));
        customDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
        });
        customDialog.show();
    }

    /**
     * When offline, an error dialog is shown whose dismissal finishes the activity; when
     * connected, the scanning prompt appears.
     */
    public final void checkNetworkThenScan() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            showNetworkError();
        } else {
            showScanningDialog();
        }
    }

    // 弹窗：显示网络错误
    public final void showNetworkError() {
        DialogHelper.getInstance().showAlertDialog(this, "请确认网络是否连接正常~", new DialogHelper.DismissListener() {
            @Override
            public void dismiss() {
                finish();
            }

            @Override
            public void onConfirm() {

            }
        }).show();
    }

    // 弹窗：显示引导
    public final void showGuideDialog() {
        // GUIDE_DIALOG_EDIT defaults to true and is written false before the dialog is built, so
        // the guide appears at most once per stored preference, even if the user never taps it.
        // The guide and edit areas both request a new template before closing; tapping rvContent
        // only closes the dialog.
        boolean isShow = SPUtils.getInstance().getBoolean("GUIDE_DIALOG_EDIT", true);
        if (!isShow) {
            return;
        }

        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }

        SPUtils.getInstance().put("GUIDE_DIALOG_EDIT", false);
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
                requestMould();
                guideDialog.dismiss();
            }
        });
        guideDialog.findViewById(R.id.lvEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMould();
                guideDialog.dismiss();
            }
        });
        guideDialog.show();
    }

    // 弹窗：加载中
    public final void showLoadingDialog() {
        // Created once, then shown only when hidden, so chained requests that each call this do
        // not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.create(this, LayoutInflater.from(this).inflate(R.layout.dialog_loading, null));
            loadingDialog.applyWindowStyle();
            ImageView imageView = loadingDialog.findViewById(R.id.ivLoading);
            ImageLoader.getInstance().display(R.drawable.icon_jiazai, imageView, null);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // 弹窗：显示保存后的弹窗
    public final void showSaveSuccessDialog(String url) {
        // The dialog cannot be cancelled by the user, so only dismissSaveTask closes it after 1500
        // ms. Its dismissal stores the saved url as the shared title and opens
        // AlbumSuccessActivity.
        saveSuccessDialog = CustomDialog.create(this, View.inflate(this, R.layout.dialog_edit_save_suc, null));
        saveSuccessDialog.setCancelable(false);
        saveSuccessDialog.setCanceledOnTouchOutside(false);
        saveSuccessDialog.show();
        saveSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(AlbumEffectEditActivity.this, AlbumSuccessActivity.class);
                LocalResourceState.getInstance().setTitle(url);
                startActivity(intent);
            }
        });
        handler.postDelayed(dismissSaveTask, 1500L);

        // Lets other subscribers react to the save, on top of the CountHolder event posted
        // earlier.
        EventBus.getDefault().post(new SaveSuccessEvent());
    }

    public final void showWatermarkDialog() {
        // Confirm routes to the first watermark menu item's primary goto_url with pushType set to
        // 2; with an empty menu list it only closes the dialog.
        final CustomDialog dialog = CustomDialog.create(this, View.inflate(this, R.layout.dialog_watermark, null));
        View tvUnlock = dialog.findViewById(R.id.tv_confirm);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils.isNotEmpty(watermarkMenus)) {
                    pushType = 2;
                    String adUrl = watermarkMenus.get(0).getCurrentItem().primary.goto_url;
                    SchemeRouter.getInstance().handle(AlbumEffectEditActivity.this, adUrl, "");
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // 关闭Dialog
    public Runnable dismissSaveTask = new Runnable() {
        @Override
        public void run() {
            saveSuccessDialog.dismiss();
        }
    };

    /**
     * Every button click shares one event id, with the button's label sent as the value.
     */
    public final void trackEvent(String name) {
        AnalyticsReporter.report("replace_view_click100", name);
    }
}
