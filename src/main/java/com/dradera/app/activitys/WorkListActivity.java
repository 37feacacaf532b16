/*
 * Shows the saved works as a vertical pager of images and videos, starting from the list and
 * selected index held by LocalResourceState. A single VideoPlayer is built once and moved between
 * pages: startVideo detaches it from its old parent and inserts it into the current page's video
 * frame, and page changes, onPause and onResume stop or restart it. Each page's share button opens
 * a login-gated share dialog. Its edit button runs a camera permission check, then fills
 * LocalResourceState and opens one of four editor activities. The delete button opens a
 * confirmation dialog whose callback removes the current file, refreshes the gallery, posts a
 * count event carrying pageId and closes the page.
 */
package com.dradera.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.media.UMEmoji;
import com.dradera.app.model.AppLocalFileModel;
import com.dradera.app.model.LocalDataModel;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.utils.AppShareUtil;
import com.dradera.app.view.VerticalViewPager;
import com.dradera.app.view.player.PlayerView;
import com.dradera.umshare.ZlShareMedia;

import lib.common.android.util.ActivityLauncher;
import modules.common.toolkit.util.DateUtils2;
import modules.toolkit.base.util.FileUtil;
import modules.common.toolkit.util.PreferenceUtils;
import app.base.BaseActivity;
import app.gallery.LoopPagerAdapter;
import app.debug.model.CountHolder;
import app.cache.LocalDataCache;
import app.cache.LocalResourceState;
import app.cache.PngFileCache;
import app.util.AlbumPaths;
import app.util.DateLabelUtils;
import app.util.DialogHelper;
import app.util.DialogUtil;
import app.util.PermissionHelper;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import common.module.main.view.video.RenderViewFactory;
import common.module.main.view.video.VideoController;
import app.widget.image.ImageShareHelper;
import app.core.share.ShareImage;
import app.core.share.ShareListener;
import app.core.share.ShareManager;
import common.util.CollectionUtils;
import common.util.DensityUtil;
import common.util.Logger;
import lib.image.loader.ImageLoader;
import lib.image.loader.options.ImageOptions;
import player.video.core.view.VideoPlayer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表页
 */
public class WorkListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds one page per work; its adapter is set only in initList, once the list is known to be
     * non-empty.
     */
    public VerticalViewPager viewPager;
    /**作品ID，方便更新删除*/
    public int pageId = -1;
    /**当前项*/
    public int currentIndex = 0;
    public ImageView backImage;
    public TextView titleView;
    public TextView deleteView;

    /**
     * Sized in onCreate to the screen width and the screen height minus 44dp, e.g. a 1080x1920
     * screen at density 3 gives 1080x(1920-132)=1080x1788.
     */
    public ImageOptions videoConfig;
    /**全局视频控制*/
    public VideoPlayer videoView;
    /**
     * Re-attached to the current page's PlayerView every time startVideo runs, so it always drives
     * the page that holds videoView.
     */
    public VideoController videoController;
    /**切换过页面后为true*/
    public boolean pageSelected = false;
    /**
     * Stays null when initList finishes early on an empty list, which is why onResume checks it
     * before use.
     */
    public LoopPagerAdapter<AppLocalFileModel> adapter;
    /**
     * At most one share dialog exists at a time: showShareDialog returns early while it is
     * showing, and onStop dismisses and clears it.
     */
    public Dialog shareDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_works_list);
        StatusBarUtils.setStatusBarDarkMode(false, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        videoConfig = new ImageOptions();
        int w = DensityUtil.getScreenWidth(this);
        int h = DensityUtil.getScreenHeight(this) - DensityUtil.dp2px(this, 44.0F);
        videoConfig.getBuilder().setWidth(w);
        videoConfig.getBuilder().setHeight(h);
        // Read before initList so the value is ready for the CountHolder event posted after a
        // delete.
        pageId = LocalResourceState.getInstance().getPosition();
        // The order matters: initList reads viewPager and titleView from initViews, and binding
        // the first video page calls startVideo, which needs the player from initVideoPlayer.
        initViews();
        initVideoPlayer();
        initList();
    }

    /**编辑前先做检查，通过后打开编辑页*/
    public final void verifyBeforeEdit(final AppLocalFileModel model) {
        // openEditor runs only from the success callback; on denial the user sees the message the
        // helper passes back and nothing opens.
        PermissionHelper.requestCameraPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void success() {
                openEditor(model);
            }

            @Override
            public void onDenied(String msg) {
                ToastUtils.show3(msg);
            }
        });
    }

    /**绑定图片*/
    public final void bindImageItem(LoopPagerAdapter.PageHolder holder, AppLocalFileModel model, int position) {

        // Pages are reused by the adapter, so both visibilities are set on every bind rather than
        // relying on the layout defaults.
        holder.binding.setVisible(R.id.fvVideo, false);
        holder.binding.setVisible(R.id.ivImg, true);
        ImageLoader.getInstance().display(model.path, (ImageView) holder.binding.findView(R.id.ivImg), null);
    }

    /**绑定视频*/
    public final void bindVideoItem(LoopPagerAdapter.PageHolder holder, AppLocalFileModel model, int position) {

        holder.binding.setVisible(R.id.fvVideo, true);
        holder.binding.setVisible(R.id.ivImg, false);
        PlayerView playerView = (PlayerView) holder.binding.findView(R.id.playerView);
        // Only the still bitmap is set here; playback is started separately by startVideo for the
        // current page.
        playerView.setBitmap(model.bitmap);
    }

    /**绑定视频播放*/
    public final void startVideo(LoopPagerAdapter.PageHolder holder, AppLocalFileModel model, int position) {

        // The holder is null when the page has not been bound yet; the method then plays nothing
        // and leaves videoView where it was.
        if (holder == null) {
            return;
        }

        // A View can have only one parent, and addView below would throw IllegalStateException if
        // the shared player were still inside the previous page's frame.
        removeFromParent(videoView);
        videoView.setUrl(model.path);
        PlayerView playerView = (PlayerView) holder.binding.findView(R.id.playerView);
        videoController.attach(playerView, true);

        FrameLayout lvContainer = (FrameLayout) holder.binding.findView(R.id.fvVideo);
        // Index 0 puts the video beneath the frame's other children, so any views layered in that
        // frame stay drawn over it.
        lvContainer.addView(videoView, 0);
        // After addView into a FrameLayout the player carries FrameLayout params, so the cast
        // holds; centering keeps the video in the middle of the frame.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        videoView.start();
    }

    /**绑定编辑状态*/
    public final void bindEditState(LoopPagerAdapter.PageHolder holder, AppLocalFileModel model, int position) {

        // The edit button is shown first and then hidden for videos, GIFs and works with no cached
        // LocalDataModel. The cache key is built the same way openEditor builds it, so a visible
        // button means openEditor can find the model.
        holder.binding.setVisible(R.id.lvEdit, true);
        String key = AlbumPaths.getNameNoSuffix(FileUtil.toFile(model.path).getName());

        // 视频不支持编辑
        if (model.getMediaType() == AppLocalFileModel.VIDEO_TYPE
                || model.isGif()
                || !LocalDataCache.getInstance().containsModel(key)) {
            holder.binding.setVisible(R.id.lvEdit, false);
        }

        // Both branches are needed because a reused page would otherwise keep the selected state
        // of the work bound to it before.
        if (model.isEffect()) {
            holder.binding.findView(R.id.lvEdit).setSelected(true);
        } else {
            holder.binding.findView(R.id.lvEdit).setSelected(false);
        }
    }

    /**创建视频播放器及控制器*/
    public final void initVideoPlayer() {

        videoView = new VideoPlayer(this);
        // Created once per activity and shared by every video page; looping keeps the current
        // video replaying until the page changes.
        videoView.setLooping(true);
        videoView.setRenderViewFactory(RenderViewFactory.create());
        videoController = new VideoController(this);
        videoView.setVideoController(videoController);
    }

    /**绑定事件*/
    public final void initViews() {

        viewPager = (VerticalViewPager) findViewById(R.id.viewPager);
        backImage = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        deleteView = (TextView) findViewById(R.id.tvDel);
        LinearLayout lvNone = (LinearLayout) findViewById(R.id.lvNone);
        backImage.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**绑定数据*/
    public final void initList() {

        // Copying into a new ArrayList gives the adapter its own list instead of the one
        // LocalResourceState returns.
        List<AppLocalFileModel> models = new ArrayList<>(LocalResourceState.getInstance().getLocalFiles());
        // With nothing to show the activity closes at once and adapter remains null.
        if (CollectionUtils.isEmpty(models)) {
            finish();
            return;
        }

        adapter = new LoopPagerAdapter<>(R.layout.item_works_list, models, new LoopPagerAdapter.NoOpPageListener<AppLocalFileModel>() {
            @Override
            public void onBind(LoopPagerAdapter.PageHolder holder, final AppLocalFileModel model, int position) {
                super.onBind(holder, model, position);

                if (model.getMediaType() == AppLocalFileModel.IMG_TYPE) {
                    bindImageItem(holder, model, position);
                } else if (model.getMediaType() == AppLocalFileModel.VIDEO_TYPE) {
                    bindVideoItem(holder, model, position);
                    // Until the user switches pages, the current video page is started from its
                    // bind. After the first switch, onPageChanged starts videos, so binding
                    // neighbouring pages does not steal the player.
                    if (position == currentIndex && !pageSelected) {
                        startVideo(holder, model, position);
                    }
                }

                // Runs for both media types, so the edit button is hidden on video pages by the
                // type check inside bindEditState.
                bindEditState(holder, model, position);

                holder.binding.setClickListener(R.id.lvShare, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(model);
                    }
                });
                holder.binding.setClickListener(R.id.lvEdit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyBeforeEdit(model);
                    }
                });
            }
        });
        viewPager.setAdapter(adapter);

        // 绑定标题和当前下标
        currentIndex = LocalResourceState.getInstance().getSelectedIndex();
        // models.get throws IndexOutOfBoundsException if the stored selected index lies outside
        // the list. The title is the work's time string parsed and then formatted as a date label.
        AppLocalFileModel model = models.get(currentIndex);
        titleView.setText(DateLabelUtils.formatDateLabel(DateUtils2.parseTime(model.time)));
        viewPager.setCurrentItem(currentIndex);

        // Only onPageSelected does work; the scroll callbacks are left empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Set before onPageChanged so that from now on onBind no longer starts video on
                // its own.
                pageSelected = true;
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 作品切换
     * <ol>
     * <li>更新当前界面数据</li>
     * <li>释放视频播放器的播放状态</li>
     * <li>播放器挂载到挂载点</li>
     * </ol>
     *
     * @param position 选中位置
     */
    public final void onPageChanged(int position) {

        // stop runs for every switch, so a video on the previous page halts even when the new page
        // is an image. Only video pages start again, and only if their holder can be found.
        currentIndex = position;
        AppLocalFileModel model = adapter.getItem(position);
        titleView.setText(DateLabelUtils.formatDateLabel(DateUtils2.parseTime(model.time)));
        videoView.stop();
        if (model.getMediaType() == AppLocalFileModel.VIDEO_TYPE) {
            startVideo(adapter.findHolder(viewPager, position), model, position);
        }
    }

    /**根据作品类型打开对应的编辑页*/
    public final void openEditor(AppLocalFileModel model) {

        // State is reset before the lookup, so when no cached model or mould is found the method
        // returns having cleared LocalResourceState without opening anything.
        LocalResourceState.getInstance().reset();
        String key = AlbumPaths.getNameNoSuffix(FileUtil.toFile(model.path).getName());
        LocalDataModel localModel = LocalDataCache.getInstance().findModel(key);

        MouldListModel.Data.DataDTO mould = null;
        if (localModel != null) { mould = localModel.dataDTO; }
        if (mould == null) { return; }

        // Routing follows isEffect, the stored LOCAL_EFFECT_URL and the PNG selection. An effect
        // work with a stored tag opens AlbumEffectEditActivity with source type 3 and that tag. A
        // plain work with a selected PNG opens AlbumEditActivity with the PNG path. An effect work
        // without a tag opens AlbumCameraActivity with source type 3. Anything else opens
        // AlbumLocalActivity.
        String effectTag = PreferenceUtils.getInstance().getString("LOCAL_EFFECT_URL");
        LocalResourceState.getInstance().setMould(mould);
        LocalResourceState.getInstance().setResourceKey(mould.getChannel_id());

        Intent intent;
        if (model.isEffect() && !TextUtils.isEmpty(effectTag)) {
            LocalResourceState.getInstance().setSourceType(3);
            LocalResourceState.getInstance().setTag(effectTag);
            intent = new Intent(this, AlbumEffectEditActivity.class);
        } else if (!model.isEffect() && PngFileCache.getInstance().hasSelected()) {
            LocalResourceState.getInstance().setPath(PngFileCache.getInstance().getSelectedPngPath());
            intent = new Intent(this, AlbumEditActivity.class);
        } else if (model.isEffect()) {
            LocalResourceState.getInstance().setSourceType(3);
            intent = new Intent(this, AlbumCameraActivity.class);
        } else {
            intent = new Intent(this, AlbumLocalActivity.class);
        }
        startActivity(intent);
    }

    /**分享处理*/
    public final void shareModel(AppLocalFileModel model, ZlShareMedia shareMedia) {
        // Videos go to AppShareUtil.shareVideo without the file. GIFs go out as an emoji except to
        // WEIXIN_CIRCLE, where they take the same path as still images.
        if (model.getMediaType() == AppLocalFileModel.VIDEO_TYPE) {
            AppShareUtil.shareVideo();
        } else if (model.isGif() && shareMedia != ZlShareMedia.WEIXIN_CIRCLE) {
            shareGif(shareMedia, FileUtil.toFile(model.path));
        } else {
            shareImage(shareMedia, FileUtil.toFile(model.path));
        }
    }

    public final void removeFromParent(View view) {

        if (view == null) {
            return;
        }

        // Only a parent that is a ViewGroup is asked to remove the view; a view with no parent is
        // left as it is.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            FrameLayout lvContainer = (FrameLayout) viewParent;
            lvContainer.removeView(view);
        }
    }

    public final void shareGif(final ZlShareMedia shareMedia, File file) {

        // The GIF file serves as both the emoji and its own thumbnail, and the share goes straight
        // through the Umeng ShareAction to the platform mapped by umShareMedia.
        UMEmoji emoji = new UMEmoji(getActivity(), file);
        emoji.setThumb(new UMEmoji(getActivity(), file));
        new ShareAction(getActivity())
                .withMedia(emoji)
                .setPlatform(shareMedia.umShareMedia)
                .setCallback(new ShareListener() {
                    @Override
                    public void onStart(ZlShareMedia shareMedia) {
                    }

                    @Override
                    public void onCancel(ZlShareMedia shareMedia) {
                        ToastUtils.show3("微信分享已取消");
                    }

                    @Override
                    public void onError(ZlShareMedia shareMedia, Throwable throwable) {
                        Logger.error("ShareUtil", "onError: " + shareMedia + ", error: " + throwable);
                        // The platform name is QQ for QQ and WeChat for every other media. A
                        // CustomShareException's own message wins; otherwise Umeng's not-installed
                        // message becomes "not installed" plus the name. For example, a NotInstall
                        // error on QQ shows 未安装QQ.
                        String shareSource = shareMedia == ZlShareMedia.QQ ? "QQ" : "微信";
                        String errorMsg = shareSource + "分享失败";
                        // 增加自定义的判断
                        if (throwable instanceof AppShareUtil.CustomShareException) {
                            errorMsg = throwable.getMessage();
                        } else if (UmengErrorCode.NotInstall.getMessage().equals(throwable.getMessage())) {
                            errorMsg = "未安装" + shareSource;
                        }
                        ToastUtils.show(errorMsg, true);
                    }

                    @Override
                    public void onSuccess(ZlShareMedia shareMedia) {
                        ToastUtils.show3("分享成功啦~");
                    }
                })
                .share();
    }

    public final void shareImage(final ZlShareMedia shareMedia, File file) {

        // The thumbnail is decoded from the file within 510x680 bounds, while the full file is the
        // shared image. Results are mapped to toasts the same way as in shareGif.
        Bitmap bitmap = ImageUtils.getBitmap(file, 510, 680);
        ShareImage shareImage = new ShareImage(getActivity(), file);
        shareImage.setThumb(new ShareImage(getActivity(), bitmap));
        ShareManager.share(shareMedia, getActivity(), shareImage, new ShareListener() {
            @Override
            public void onStart(ZlShareMedia shareMedia) {
            }

            @Override
            public void onCancel(ZlShareMedia shareMedia) {
                ToastUtils.show3("微信分享已取消");
            }

            @Override
            public void onError(ZlShareMedia shareMedia, Throwable throwable) {
                Logger.error("ShareUtil", "onError: " + shareMedia + ", error: " + throwable);
                String shareSource = shareMedia == ZlShareMedia.QQ ? "QQ" : "微信";
                String errorMsg = shareSource + "分享失败";
                // 增加自定义的判断
                if (throwable instanceof AppShareUtil.CustomShareException) {
                    errorMsg = throwable.getMessage();
                } else if (UmengErrorCode.NotInstall.getMessage().equals(throwable.getMessage())) {
                    errorMsg = "未安装" + shareSource;
                }
                ToastUtils.show(errorMsg, true);
            }

            @Override
            public void onSuccess(ZlShareMedia shareMedia) {
                ToastUtils.show3("分享成功啦~");
            }
        });
    }

    public final void confirmDelete() {

        DialogHelper.getInstance().showConfirmCancelDialog(this, "是否确认删除该照片", "取消", "确定", new DialogHelper.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void cancel() {
                // The model is read before removeAt, because afterwards currentIndex would point
                // at a different work. The file is then deleted from disk and the gallery
                // refreshed for its path. The CountHolder event carries pageId so listeners can
                // tell which work changed.
                AppLocalFileModel model = adapter.getItem(currentIndex);
                if (adapter != null) {
                    adapter.removeAt(currentIndex);
                }
                FileUtil.delete(model.path);
                ImageShareHelper.refreshGallery(WorkListActivity.this, model.path);
                EventBus.getDefault().post(new CountHolder(pageId));
                finish();
            }
        }).show();
    }

    public final void showShareDialog(final AppLocalFileModel model) {

        // A second tap while the dialog is open does nothing. Otherwise a fresh dialog is built on
        // every call, replacing the reference in shareDialog.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }

        shareDialog = DialogUtil.getInstance().createDialog(this, R.layout.dialog_share_only, 0f);
        View lvFriends = shareDialog.findViewById(R.id.tvFriends);
        lvFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again on each button. The dialog is dismissed only after a
                // share was started, so a failed check leaves it open.
                if (ActivityLauncher.checkLogin(WorkListActivity.this)) {
                    shareModel(model, ZlShareMedia.WEIXIN_CIRCLE);
                    shareDialog.dismiss();
                }
            }
        });
        View lvWechat = shareDialog.findViewById(R.id.tvWechat);
        lvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityLauncher.checkLogin(WorkListActivity.this)) {
                    shareModel(model, ZlShareMedia.WEIXIN);
                    shareDialog.dismiss();
                }
            }
        });
        // The dialog is built even without login but shown only when checkLogin passes.
        if (ActivityLauncher.checkLogin(this)) {
            shareDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared player does not play on while the page is left; onResume starts it again.
        videoView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays the current video again after onPause. On the first resume no page is bound yet
        // (findHolder gives null), and the bind starts it instead.
        if (adapter != null && adapter.getItem(currentIndex).getMediaType() == AppLocalFileModel.VIDEO_TYPE) {
            startVideo(adapter.findHolder(viewPager, currentIndex), adapter.getItem(currentIndex), currentIndex);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the reference lets the next showShareDialog build a new dialog instead of
        // returning early on a stale one.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to ShareManager, through which shareImage sends its
        // shares.
        ShareManager.handleActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Back closes an open share dialog before it would close the page; delete only asks for
        // confirmation here.
        switch (v.getId()) {
            case R.id.ivBack:
                // 如果分享组建展示，不关闭该页面，仅关闭分享组建
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                } else {
                    finish();
                }
                break;
            case R.id.tvDel:
                confirmDelete();
                break;
        }
    }
}
