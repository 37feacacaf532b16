/*
 * Shows a chat-style page for one channel: pages of templates fetched from the server are inserted
 * at the head of a vertically flipped list, and text or images the user sends are appended at its
 * tail and posted to a feedback endpoint. The page counter drives loading: onStart requests page 1
 * once, pulling the flipped footer asks for the next page, and a failed later page steps the
 * counter back. Sent images are compressed, uploaded to OSS and their public URL is posted, while
 * leftCount, refreshed from each feedback reply, decides whether sends reach the server. Tapping a
 * template opens the editor through the shared LocalResourceState, and a long press offers share
 * and report. PanelSwitchHelper, built on the first onStart, coordinates keyboard and panels using
 * the gap below the last row measured while scrolling.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.media.UMEmoji;
import com.dradera.app.model.ChatModel;
import com.dradera.app.model.FeedbackModel;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.model.MouldListModel.Data.DataDTO;
import com.dradera.app.service.OssService;
import com.dradera.app.utils.AppShareUtil;
import com.dradera.app.view.AutoHidePanelRecyclerView;
import com.dradera.umshare.ZlShareMedia;
import com.dradera.zlhttp.core.ZlRequest;
import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.panel.IPanelView;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;
import app.base.BaseActivity;
import app.gallery.ChatAdapter;
import app.cache.LocalResourceState;
import app.net.endpoints.ServerUrls;
import app.login.manager.UserSession;
import app.util.AppAnalytics;
import app.util.AlbumPaths;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.util.CommonParams;
import app.util.NetworkMonitor;
import app.widget.view.FooterView;
import app.core.main.widget.PopupMenuHelper;
import common.util.CollectionUtils;
import common.util.Logger;
import http.request.HandshakeResultParser;
import http.request.ResponseCallback;
import http.request.RequestFactory;
import app.core.share.ShareImage;
import app.core.share.ShareListener;
import app.core.share.ShareManager;

import modules.compress.image.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * app进入聊天页面的入口参数
     *
     * @param context   上下文
     * @param channelId 栏目ID
     */
    public static Intent newIntent(Context context, String channelId, String title) {
        // The two extras are read back under the same keys in onCreate, so an intent built
        // elsewhere must use "ChannelId" and "Title" as well.
        Intent intent = new Intent(context, ChatPageActivity.class);
        intent.putExtra("ChannelId", channelId);
        intent.putExtra("Title", title);
        return intent;
    }

    /**
     * Both start empty but are replaced in onCreate by getStringExtra, which yields null when the
     * intent lacks the extra; channelId is then sent as channel_id in every request.
     */
    public String channelId = "";
    public String title = "";

    public SmartRefreshLayout refreshLayout;
    public AutoHidePanelRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ChatAdapter chatAdapter;

    // 输入框
    public EditText chatInput;
    // 添加
    public ImageView addButton;
    // 标题
    public TextView titleView;
    // 返回
    public ImageView backIcon;
    /**
     * Built once, on the first onStart, and reused afterwards; it is null until then, which
     * onBackPressed checks before using it.
     */
    public PanelSwitchHelper panelSwitchHelper;
    /**
     * Zero means no page requested yet, which is what makes onStart load only once; loadMouldList
     * sends this value, load-more increments it first and a failed later page decrements it back.
     */
    public int page = 0;
    //剩余次数
    public int leftCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.color_EAE8E6);
        setContentView(R.layout.activity_chat_page);
        Intent intent = getIntent();
        channelId = intent.getStringExtra("ChannelId");
        title = intent.getStringExtra("Title");
        // title must be read before bindViews because bindViews writes it into the title view; the
        // listeners bindViews registers use chatAdapter, which works only because they fire after
        // setupRecyclerView has created it.
        bindViews();
        setupRecyclerView();
        setupRefreshLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but only the first call builds the helper; later calls just bind it
        // to the list again.
        setupPanel();
        // page is set to 1 before the request because loadMouldList sends the field's current
        // value; afterwards page stays at least 1, so coming back to the page does not reload.
        if (page < 1) {
            showDialog();
            page = 1;
            loadMouldList();
        }
    }

    /*
     * 绑定view
     * */
    public final void bindViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // The list stays hidden until the first page has been scrolled to the bottom. It is made
        // visible 300 ms after the first success, the same delay as that scroll, or at once when
        // the empty or error view is shown.
        recyclerView.setVisibility(View.INVISIBLE);
        addButton = findViewById(R.id.ivAdd);
        chatInput = findViewById(R.id.evChat);
        backIcon = findViewById(R.id.ivBack);
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(title);
        backIcon.setOnClickListener(this);
        // Only the send action is consumed; other editor actions return false and are left to the
        // IME. Empty text is still consumed but adds nothing.
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = chatInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // The message is shown locally whatever leftCount is, and reaches the
                        // server only while leftCount is above zero; the input is cleared only
                        // after its text was read.
                        ChatModel model = new ChatModel();
                        model.setTx(text);
                        chatAdapter.addData(model);
                        if (leftCount > 0) {
                            //剩余次数大于0
                            sendDescFeedback(text);
                        }
                        chatInput.setText("");
                        scrollToBottom();
                    }
                    return true;
                }
                return false;
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
    }

    /*
     * 图片选择
     * */
    public final void openAlbum() {
        // The album opens only after the permission callback succeeds; on denial the message from
        // PermissionHelper is shown as a toast.
        PermissionHelper.requestCameraPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void success() {
                Intent intent = new Intent(ChatPageActivity.this, AlbumLocalActivity.class);
                // Source type 4 is stored in the shared state before the album starts, and request
                // code 1002 is the one onActivityResult checks for the chosen path.
                LocalResourceState.getInstance().setSourceType(4);
                startActivityForResult(intent, 1002);
                scrollToBottom();
            }

            @Override
            public void onDenied(String msg) {
                ToastUtils.show3(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the album request is handled; the chosen file path arrives
        // in the "Path" extra.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("Path");
            sendImage(path);
        }
    }

    /*
     * 返回页面时发送已选中的本地图片
     * */
    @Override
    public void onRestart() {
        super.onRestart();
        // A non-empty local path left in the shared LocalResourceState is sent when the page comes
        // back, and the state is reset afterwards.
        if (!TextUtils.isEmpty(LocalResourceState.getInstance().getLocalPath())) {
            String path = LocalResourceState.getInstance().getLocalPath();
            sendImage(path);
            LocalResourceState.getInstance().reset();
        }
    }

    /*
     * 发送本地图片
     * */
    public final void sendImage(String path) {
        // The path must be non-empty and name an existing file; otherwise a toast asks the user to
        // choose again and nothing is added.
        if (!TextUtils.isEmpty(path) && FileUtils.isFileExists(path)) {
            ChatModel model = new ChatModel();
            model.setPath(path);
            chatAdapter.addData(model);
            // As with text, the image bubble is always added, while compression and upload run
            // only while leftCount is above zero.
            if (leftCount > 0) {
                //剩余次数大于0
                compressAndUpload(path);
            }
            scrollToBottom();
        } else {
            ToastUtils.show3("图片路径错误，请重新选择~");
        }
    }

    /*
     * 上传阿里云oss
     * */
    public final void uploadImage(String name, String srcUri) {
        // init is called again before every upload.
        OssService.getInstance().init();
        // The object key is the folder "permanent/" plus name and ".png", and the success handler
        // rebuilds the public URL from the same three parts with the bucket name, so both must
        // change together.
        OssService.getInstance().upload(name + ".png", srcUri, "permanent/", new OssService.UploadCallback() {

            @Override
            public void onSuccess() {
                String uri = "https://" + OssService.getInstance().getBucketName() + ".oss-cn-shanghai.aliyuncs.com/permanent/" + name + ".png";
                // Only a successful upload leads to an image feedback request, with the rebuilt
                // URL sent as images.
                sendImageFeedback(uri);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /*
     * 图片压缩
     * */
    public final void compressAndUpload(String path) {
        //源照片的路径
        String sourceFile = path;
        // compressName names the uploaded object while compressFileName names the local compressed
        // copy; they come from different helpers.
        String compressName = AlbumPaths.materialImageName(sourceFile);
        File file = FileUtils.getFileByPath(path);
        final String compressFileName = AlbumPaths.compressImageName(file);
        File dir = AlbumPaths.backgroundCompressDir();
        final String destFile = dir.getAbsolutePath() + File.separator + compressFileName + ".png";
        // An existing compressed copy is reused, so sending the same picture again skips
        // compression.
        boolean exists = FileUtils.isFileExists(destFile);
        if (!exists) {
            ImageCompressor.Builder builder = new ImageCompressor.Builder(ChatPageActivity.this);
            // Output is bounded to 1280 by 1280 and written as PNG under compressFileName into the
            // background compress directory, which is exactly destFile.
            builder.setMaxWidth(1280.0F);
            builder.setMaxHeight(1280.0F);
            builder.setQuality(80);
            builder.setFileName(compressFileName);
            builder.setCompressFormat(Bitmap.CompressFormat.PNG);
            builder.setDestinationDirectoryPath(dir.getAbsolutePath());
            File compressPic = builder.build().compressToFile(file);
            // If compression returns null, the original file is uploaded instead.
            sourceFile = compressPic != null ? compressPic.getAbsolutePath() : path;
        } else {
            sourceFile = destFile;
        }
        uploadImage(compressName, sourceFile);
    }

    /*
     * 获取栏目下表情列表
     * */
    public final void loadMouldList() {
        // Requests one page of ten templates for this channel; the page number comes from the
        // field, so callers set it before calling.
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("channel_id", channelId);
        params.put("page", page);
        params.put("limit", 10);
        params.put("tab_place", 1);
        ZlRequest request = RequestFactory.create(ServerUrls.ApiUrls.getEndpoint210508Url());
        request.setParams(params);
        request.parse(MouldListModel.class, new HandshakeResultParser<MouldListModel>())
                .enqueue(new ResponseCallback<MouldListModel>() {
                    @Override
                    public void onSuccess(MouldListModel result) {
                        // Each page is inserted at index 0, so the last loaded page ends up first,
                        // page 1 after the later pages, and messages, which are appended at the
                        // end, always stay behind all templates.
                        if (CollectionUtils.isNotEmpty(result.getData().getData())) {
                            chatAdapter.addData(0, result.getData().getData());
                            // Once the adapter holds at least the server's total of templates (the
                            // chat messages are not counted), no further page is expected. Otherwise
                            // the refresh layout is set back so more can be loaded.
                            if (collectMoulds(-1).size() >= result.getData().getTotal()) {
                                // Example: with a total of 25, pages 1 and 2 leave 10 and then 20
                                // templates, so loading stays open, and page 3 brings 25 and turns
                                // it off.
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // Only the first page scrolls to the end, reveals the list and
                            // dismisses the loading dialog shown in onStart; later pages keep the
                            // scroll position.
                            if (page == 1) {
                                scrollToBottomDelayed(300);
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recyclerView.getVisibility() == View.INVISIBLE) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                        // Fewer than four entries, sent messages included, turn
                                        // load-more off, and nothing on this page turns it back
                                        // on.
                                        if (chatAdapter.getData().size() < 4) {
                                            refreshLayout.setEnableLoadMore(false);
                                        }
                                        dismissDialog();
                                    }
                                }, 300);
                            }
                        } else {
                            dismissDialog();
                            // An empty first page clears the list and shows the empty view; an
                            // empty later page leaves the list as it is.
                            if (page == 1) {
                                chatAdapter.setNewData(new ArrayList<>());
                                showNoneView();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        dismissDialog();
                        // Stepping back keeps page on the last page that loaded, so the next pull
                        // asks for the failed page again; page 1 is never lowered, which keeps
                        // onStart from reloading.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishLoadMore();
                        // The error views appear only when the list holds nothing at all;
                        // otherwise a failure only finishes the footer.
                        if (CollectionUtils.isEmpty((List) chatAdapter.getData())) {
                            chatAdapter.setNewData(new ArrayList<>());
                            // Without a connection the network error view is shown, with one the
                            // plain empty view.
                            if (!NetworkMonitor.getInstance().isConnected()) {
                                showNetworkErrorView();
                            } else {
                                showNoneView();
                            }
                        }
                    }
                });
    }

    /*
     * 初始化底部面板切换
     * */
    public final void setupPanel() {
        // Builder and scroll listener are created only once; running this on each onStart without
        // the check would add another scroll listener every time.
        if (panelSwitchHelper == null) {
            // Focus on the input, a click on it and the keyboard opening each scroll the list to
            // its end.
            PanelSwitchHelper.Builder builder = new PanelSwitchHelper.Builder(this)
                    .addEditTextFocusChangeListener(new OnEditFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                scrollToBottom();
                            }
                        }
                    })
                    .addViewClickListener(new OnViewClickListener() {
                        @Override
                        public void onClickBefore(View view) {
                            int viewId = view.getId();
                            if (viewId == R.id.evChat) {
                                scrollToBottom();
                            }
                        }
                    })
                    .addPanelChangeListener(new OnPanelChangeListener() {
                        @Override
                        public void onPanelSizeChange(IPanelView panel, boolean isShowing, int l, int t, int r, int b) {
                        }

                        @Override
                        public void onKeyboard() {
                            scrollToBottom();
                        }

                        @Override
                        public void onPanel(IPanelView panel) {
                        }

                        @Override
                        public void onNone() {
                        }
                    })
                    .addContentScrollMeasurer(new ContentScrollMeasurer() {
                        @Override
                        public int getScrollViewId() {
                            // fvContent is the view that is moved when the keyboard opens.
                            return R.id.fvContent;
                        }

                        // Subtracting bottomOffset moves the content only by the part of the
                        // keyboard the empty gap below the last row can't absorb. Example: a
                        // keyboard of 800 and a gap of 300 give a scroll of 500.
                        @Override
                        public int getScrollDistance(int keyboardHeight) {
                            // 扣去底部偏移量
                            return keyboardHeight - bottomOffset;
                        }
                    })
                    .logTrack(true);
            panelSwitchHelper = builder.build();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        int ch = recyclerView.getChildCount();
                        if (ch > 0) {
                            View view = recyclerView.getChildAt(ch - 1);
                            int visibleH = view.getBottom();
                            int rh = ChatPageActivity.this.recyclerView.getHeight() - ChatPageActivity.this.recyclerView.getPaddingBottom();
                            // Example: a list 1000 high with bottom padding 40 and a last child
                            // ending at 700 gives rh 960 and bottomOffset 260.
                            bottomOffset = rh - visibleH;
                        }
                    }
                }
            });
        }

        // 绑定键盘切换
        recyclerView.setPanelSwitchHelper(panelSwitchHelper);
    }

    /**
     * Gap between the last visible row's bottom and the list's padded bottom, written only by the
     * scroll listener; it stays 0 until the first scroll.
     */
    public int bottomOffset;

    /*
     * 记录触摸位置，用于弹出菜单定位
     * */
    public int touchRawX;
    public int touchRawY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are saved before the event is dispatched, so a long-press handler in the
        // same gesture reads the current touch point for placing the popup.
        touchRawX = (int) ev.getRawX();
        touchRawY = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // When panelSwitchHelper.hookSystemBackByPanelSwitcher() returns true, the back press is consumed and the page stays
        // open.
        if (panelSwitchHelper != null && panelSwitchHelper.hookSystemBackByPanelSwitcher()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 初始化 聊天列表
     */
    public final void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        // stackFromEnd, the flip of the list below and the flip of the refresh layout in
        // setupRefreshLayout work together; changing one alone changes where rows and the
        // load-more footer appear.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter();
        // BaseQuickAdapter counts this footer in getItemCount, so the last position used by
        // scrollToBottom is the footer row.
        View inflate = View.inflate(this, R.layout.view_20, null);
        chatAdapter.addFooterView(inflate);
        recyclerView.setAdapter(chatAdapter);
        //recylcerView 反转
        recyclerView.setScaleY(-1);
        chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a photo tap on an item of type 0, the type the long-press menu casts to
                // DataDTO, opens the editor.
                if (view.getId() == R.id.ivPhoto
                        && ((MultiItemEntity) adapter.getData().get(position)).getItemType() == 0) {
                    openMouldEditor(position);
                }
            }
        });
        chatAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only photo views get a menu, yet the method returns true in every case.
                if (view.getId() == R.id.ivPhoto) {
                    //控件在窗口中是否足够可见
                    Rect target = new Rect();
                    if (view != null) {
                        view.getLocalVisibleRect(target);
                        int height = view.getHeight();
                        // The menu is skipped when too little of the photo shows. Height 300 gives
                        // limits 200 and 100, so the visible part must start at or above 200 and
                        // end at or below 100 from the top; division comes first, so height 100
                        // gives 66 and 33.
                        if (target.top > (height / 3 * 2) || target.bottom < (height / 3)) {
                            return true;
                        }
                        // The popup is placed at the touch point from dispatchTouchEvent, and when
                        // an entry is picked it looks the item up again by position; only type-0
                        // items react.
                        PopupMenuHelper.with(ChatPageActivity.this).builder.attach(view, position).setItems(new String[]{"分享", "举报"})
                                .setIcons(new Integer[]{R.drawable.icon_share_pop, R.drawable.icon_report_pop})
                                .setTouchPoint(touchRawX, touchRawY).setOnItemClickListener(new PopupMenuHelper.OnItemClickListener() {
                            @Override
                            public void onItemClick(View currentView, int position, int menuIndex) {
                                MultiItemEntity item = (MultiItemEntity) adapter.getData().get(position);
                                if (item.getItemType() == 0) {
                                    DataDTO dataDTO = (DataDTO) item;
                                    switch (menuIndex) {
                                        case 0:
                                            //分享
                                            if (dataDTO.getMediaType() == 1 && !TextUtils.isEmpty(dataDTO.getImg_back())) {
                                                // Templates of media type 1 that have img_back are
                                                // shared to WeChat as an emoji of img_back; all
                                                // others share img1 as an image.
                                                shareEmoji(ZlShareMedia.WEIXIN, dataDTO.getImg_back());
                                            } else {
                                                shareImage(ZlShareMedia.WEIXIN, dataDTO.getImg1());
                                            }
                                            break;
                                        // Report opens the feedback page in WebActivity with this
                                        // template's id as tmp_id.
                                        case 1:
                                            //举报
                                            WebActivity.start(ChatPageActivity.this, "https://feedback.example/feedback/index?uid=[USERID]&token=[TOKEN]&tmp_id=" + dataDTO.getTemplate_id());
                                            break;
                                    }
                                }
                            }
                        }).show();
                    }
                }

                return true;
            }
        });


    }

    /**
     * 分享表情
     */
    public final void shareEmoji(ZlShareMedia shareMedia, String imgBack) {
        // The same image serves as emoji and thumbnail, and ShareAction reports the outcome to the
        // listener below.
        UMEmoji emoji = new UMEmoji(ChatPageActivity.this.getActivity(), imgBack);
        UMEmoji thumb = new UMEmoji(ChatPageActivity.this.getActivity(), imgBack);
        emoji.setThumb(thumb);
        new ShareAction(ChatPageActivity.this)
                .withMedia(emoji)
                .setPlatform(shareMedia.umShareMedia)
                .setCallback(new ShareListener() {
                    @Override
                    public void onCancel(ZlShareMedia shareMedia) {
                        ToastUtils.show3("微信分享已取消");
                    }

                    @Override
                    public void onError(ZlShareMedia shareMedia, Throwable throwable) {
                        Logger.debug("ShareUtil", "onError: " + shareMedia + ", error: " + throwable);
                        // Any platform other than QQ is named WeChat in messages. A
                        // CustomShareException's own message wins, a message equal to the Umeng
                        // not-installed text becomes a not-installed notice, and anything else
                        // gets the generic failure text.
                        String platform = shareMedia == ZlShareMedia.QQ ? "QQ" : "微信";
                        String message = platform + "分享失败";
                        if (throwable instanceof AppShareUtil.CustomShareException) {
                            message = throwable.getMessage();
                        } else if (UmengErrorCode.NotInstall.getMessage().equals(throwable.getMessage())) {
                            message = "未安装" + platform;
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
     * 分享图片
     */
    public final void shareImage(ZlShareMedia shareMedia, String imgBack) {
        // Same thumbnail setup and error messages as shareEmoji, but the share goes through
        // ShareManager instead of ShareAction.
        ShareImage shareImage = new ShareImage(ChatPageActivity.this.getActivity(), imgBack);
        ShareImage shareImageThumb = new ShareImage(ChatPageActivity.this.getActivity(), imgBack);
        shareImage.setThumb(shareImageThumb);
        ShareManager.share(shareMedia, ChatPageActivity.this.getActivity(), shareImage, new ShareListener() {
            @Override
            public void onCancel(ZlShareMedia shareMedia) {
                ToastUtils.show3("微信分享已取消");
            }

            @Override
            public void onError(ZlShareMedia shareMedia, Throwable throwable) {
                Logger.debug("ShareUtil", "onError: " + shareMedia + ", error: " + throwable);
                String platform = shareMedia == ZlShareMedia.QQ ? "QQ" : "微信";
                String message = platform + "分享失败";
                if (throwable instanceof AppShareUtil.CustomShareException) {
                    message = throwable.getMessage();
                } else if (UmengErrorCode.NotInstall.getMessage().equals(throwable.getMessage())) {
                    message = "未安装" + platform;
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

    /*
     * 收集列表中的表情模版，并记录选中项的位置
     * */
    public final List<DataDTO> collectMoulds(int position) {
        // Collects every template in adapter order and, in the same pass, counts templates before
        // the one at the given adapter position. Example: data [template, message, template,
        // template] with position 2 returns three templates and sets selectedPosition to 1.
        List<DataDTO> details = new ArrayList<>();
        // Reset on every call, so calling with -1, as loadMouldList does to count templates, also
        // clears any earlier selection.
        selectedPosition = -1;
        for (int i = 0, count = 0; i < chatAdapter.getData().size(); i++) {
            MultiItemEntity item = (MultiItemEntity) chatAdapter.getData().get(i);
            if (item instanceof DataDTO) {
                if (i == position) {
                    selectedPosition = count;
                } else if (selectedPosition < 0) {
                    // Counting stops once the match is found, since selectedPosition is then no
                    // longer negative.
                    count++;
                }
                details.add((DataDTO) item);
            }
        }
        return details;
    }

    /**
     * Index within the list last built by collectMoulds, or -1 when the given adapter position
     * held no template.
     */
    public int selectedPosition = -1;

    /*
     * 进入表情制作
     * */
    public final void openMouldEditor(int position) {
        Intent intent = new Intent(this, AlbumMouldActivity.class);
        List<DataDTO> details = new ArrayList<>();
        // collectMoulds must run first because it sets selectedPosition; the position must hold a
        // template, or get receives -1 and throws.
        List<DataDTO> allData = collectMoulds(position);
        details.addAll(allData);
        //设置模版数据
        DataDTO currentData = details.get(selectedPosition);
        // The shared state is reset and refilled before the editor starts: the full template list,
        // the chosen template and its index in that list, the channel as key and the current page.
        LocalResourceState.getInstance().reset();
        LocalResourceState.getInstance().setSourceType(0);
        LocalResourceState.getInstance().setResourceKey(channelId);
        LocalResourceState.getInstance().setPosition(-1);
        LocalResourceState.getInstance().clearIndex(page);
        LocalResourceState.getInstance().setSelectedIndex(selectedPosition);
        LocalResourceState.getInstance().setMould(currentData);
        LocalResourceState.getInstance().setMoulds(details);
        LocalResourceState.getInstance().setSortOrder(2);
        // Tracking runs after the start request, with the chosen template's ids.
        startActivity(intent);
        //统计进入表情制作
        AppAnalytics.trackByIds(currentData.getTemplate_id(), currentData.getChannel_id(), "1", 2);
    }

    /*
     * 初始化刷新布局
     * */
    public final void setupRefreshLayout() {
        // The footer arrow is flipped because the whole layout is mirrored below.
        FooterView footerView = new FooterView(this);
        footerView.flipArrow();
        footerView.setNoMoreColor(R.color.black);
        refreshLayout.setRefreshFooter(footerView);
        refreshLayout.setFooterHeight(60f);
        // Pull-to-refresh and automatic load-more are off, so a new page is requested only when
        // the user pulls the footer.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        //refreshLayout 布局翻转
        refreshLayout.getLayout().setScaleY(-1);
        // With the layout mirrored, load-more uses the boundary check normally used for refresh.
        refreshLayout.setScrollBoundaryDecider(new SimpleBoundaryDecider() {
            @Override
            public boolean canLoadMore(View view) {
                return super.canRefresh(view);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request because loadMouldList reads page; onFailure steps
                // it back.
                page++;
                loadMouldList();
            }
        });
    }

    /**
     * 显示空视图
     */
    public final void showNoneView() {
        // Tapping the empty view retries with the current page, only while the network is
        // connected; the list is made visible here because it starts hidden.
        View emptyView = View.inflate(this, R.layout.view_none2, null);
        chatAdapter.setEmptyView(emptyView);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkMonitor.getInstance().isConnected()) {
                    loadMouldList();
                }
            }
        });
    }

    /**
     * 显示网络错误视图
     */
    public final void showNetworkErrorView() {
        // Same retry rule as the empty view.
        View errorView = View.inflate(this, R.layout.view_network_news, null);
        chatAdapter.setEmptyView(errorView);
        recyclerView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkMonitor.getInstance().isConnected()) {
                    loadMouldList();
                }
            }
        });
    }

    /**
     * Even with no delay the scroll is posted, so it runs only after the current handler, which
     * may just have added a row, has finished.
     */
    public final void scrollToBottom() {
        scrollToBottomDelayed(0);
    }

    public final void scrollToBottomDelayed(int delay) {
        recyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }, delay);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        }
    }

    /**
     * Identical to sendImageFeedback except that the text goes in desc instead of images; both
     * include the user token, which the template list request does not.
     */
    public final void sendDescFeedback(String desc) {
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getToken());
        params.put("desc", desc);
        params.put("channel_id", channelId);
        postFeedback(params);
    }

    public final void sendImageFeedback(String images) {
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getToken());
        params.put("images", images);
        params.put("channel_id", channelId);
        postFeedback(params);
    }

    /*
     * 提交反馈，并更新剩余次数
     * */
    public final void postFeedback(Map<String, Object> params) {
        // The reply's left_count replaces leftCount, which decides whether the next message or
        // image is sent; the field starts at 1 so the first send goes out before any reply, and a
        // failed request leaves it unchanged.
        ZlRequest request = RequestFactory.create(ServerUrls.ApiUrls.getEndpoint210616Url());
        request.setParams(params);
        request.parse(FeedbackModel.class, new HandshakeResultParser<FeedbackModel>())
                .enqueue(new ResponseCallback<FeedbackModel>() {
                    @Override
                    public void onSuccess(FeedbackModel result) {
                        leftCount = result.getData().getLeft_count();
                    }

                    @Override
                    public void onFailure(Exception error) {

                    }
                });
    }
}
