/*
 * Shows one channel's moulds as a two-column staggered grid, ten items per page, and splices menu
 * entries from menuWraps into the server items at positions that MenuUrlUtils.computeIndex picks.
 * bindContentView reads the tab index and channel id from the arguments. onFirstActive loads the
 * menu entries, requests their ads and fetches page 1. Pull-to-refresh, load-more and both retry
 * views all go back through loadData after setting pageIndex. loadData arms a five-second loading
 * timeout that success or failure cancels, and buildItems and appendAdItems share menuCursor,
 * adPosition and adCount to decide which entry goes next and where.
 */
package app.debug.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dradera.app.activitys.AlbumMouldActivity;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.view.BufferBar;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.core.ZlRequest;

import analytics.AnalyticsReporter;
import app.cache.XiaomanTaskManager;
import app.cache.LocalResourceState;
import app.cache.MenuManager;
import app.debug.model.PlaceholderOne;
import app.debug.model.StringHolder;
import app.gallery.MouldListAdapter;
import app.login.manager.UserSession;
import app.menu.BottomMenuLoader;
import app.net.endpoints.ServerUrls;
import app.util.AppAnalytics;
import app.util.CommonParams;
import app.util.DialogUtil;
import app.util.MenuUrlUtils;
import app.util.MouldListHelper;
import app.widget.view.FindLoadMoreView;
import app.widget.view.HeaderView;
import ad.check.AdChecker;
import common.util.CollectionUtils;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import lib.image.loader.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindTabFragment extends BaseLifecycleFragment {

    /**
     * The tab's own menu entry, read from the arguments; its primary goto_url can supply the
     * channel id.
     */
    public MenuWrap menuWrap;
    public FrameLayout loadingLayout;
    public BufferBar bufferBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MouldListAdapter adapter;

    /**
     * Page last requested; -1 means nothing has loaded yet, which onFirstActive checks. Refresh
     * and the retry views reset it to 1, load-more adds one, and a failed later page steps it
     * back.
     */
    public int pageIndex = -1;
    public int tabIndex = 0;
    /**
     * Sent as channel_id, and kept unless the tab URL carries its own channel_id.
     */
    public String channelId = "1";
    /**
     * Set by the StringHolder event and cleared in onActive, but only once the adapter exists.
     */
    public boolean needRefresh = false;

    public BottomMenuLoader menuHelper;
    /**
     * Menu entries available for insertion into the list; menuCursor indexes the next one to
     * insert.
     */
    public List<MenuWrap> menuWraps = new ArrayList<>();
    /**
     * Adapter position where the next menu entry goes; recomputed after each insertion.
     */
    public int adPosition = 0;
    /**
     * Entries inserted during the current buildItems call only, since earlier pages are already
     * counted in the adapter size.
     */
    public int adCount = 0;

    /**
     * Index of the next entry to insert; reset to 0 on a page-1 build and moved back when an
     * earlier entry is removed on click.
     */
    public int menuCursor = 0;
    public Dialog guideDialog;
    public boolean scrollToTopPending = false; // 标记是否需要在广告加载成功后滚动到顶部
    /**
     * True from the moment startLoadingTimeout shows the overlay until stopLoadingTimeout runs; it
     * keeps a second overlay from being armed.
     */
    public boolean loadingShown = false; // 加载状态标记
    /**
     * Bound to the main looper, so the timeout task can touch views.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * 加载超时任务
     */
    public Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            //5s加载不成功，关闭loading显示网络异常
            hideLoadingView();
            // Replaces the list with the network error view whether or not a network is connected.
            showNetworkError();
        }
    };

    /**
     * Stores the tab index and menu entry under the keys that bindContentView reads back;
     * putSerializable requires MenuWrap to be Serializable.
     */
    public static FindTabFragment newInstance(MenuWrap menuWrap, int tabIndex) {
        FindTabFragment fragment = new FindTabFragment();
        Bundle args = new Bundle();
        args.putInt("Index", tabIndex);
        args.putSerializable("MenuWrap", menuWrap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView() {
        // Inflated without a parent, so the root's layout_ attributes are not applied here.
        return View.inflate(getContext(),R.layout.fragment_find_tab, null);
    }

    @Override
    public void bindContentView(View contentView, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must have been set, as newInstance does, or this dereference fails.
        tabIndex = args.getInt("Index");

        this.menuWrap = (MenuWrap) args.getSerializable("MenuWrap");
        // Assumes the current item and its primary part are non-null.
        String url = menuWrap.getCurrentItem().primary.goto_url;
        // For example, ".../mould?channel_id=7" sets channelId to "7". URLs without this prefix
        // or without channel_id keep the default.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://com.album.xuancai/mould")) {
            String id = Uri.parse(menuWrap.getCurrentItem().primary.goto_url).getQueryParameter("channel_id");
            if (!TextUtils.isEmpty(id)) {
                channelId = id;
            }
        }
        // Views must be bound first, because initRefreshLayout uses refreshLayout.
        initViews(contentView);
        initRefreshLayout();
    }

    @Override
    public void onFirstActive(Bundle savedInstanceState) {
        super.onFirstActive(savedInstanceState);
        // Menu entries are loaded before the first page, so buildItems can already splice them
        // into page 1.
        initMenuData();
        //如果还没有加载过数据，默认加载一次
        if (pageIndex < 0) {
            pageIndex = 1;
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops repeated onStart calls from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until onDestroy, so events still arrive while the fragment is
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes any pending timeout, so it cannot fire against the views after destroy.
        stopLoadingTimeout();
    }

    @Override
    public void onActive() {
        super.onActive();
        // If the adapter is still null, needRefresh stays true and the rebind waits for a later
        // activation.
        if (needRefresh) {
            if (adapter != null) {
                needRefresh = false;
                // Rebinds every row without changing the data; change animations are off, so the
                // rows do not flash.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
        // Checked on every activation; showGuideDialog's preference flag and showing check keep
        // the dialog to one appearance.
        if (XiaomanTaskManager.getInstance().isEditAction()) {
            showGuideDialog();
        }
    }

    @Subscribe
    public void onNotifyDataSetChanged(StringHolder tag) {
        // Only marks the list as stale. The rebind is deferred to onActive.
        this.needRefresh = true;
    }

    @Subscribe
    public void onAdRefresh(PlaceholderOne none) {
        // Unlike the StringHolder event, this rebinds at once, and only when menu entries exist.
        if (adapter != null && CollectionUtils.isNotEmpty(menuWraps)) {
             adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    private void initViews(View contentView) {
        loadingLayout = contentView.findViewById(R.id.fvFirstLoading);
        bufferBar = contentView.findViewById(R.id.bufferBar);
        refreshLayout = contentView.findViewById(R.id.refresh);
        recyclerView = contentView.findViewById(R.id.recyclerView);

        //创建布局管理
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //设置固定大小
        recyclerView.setHasFixedSize(false);

        //设置动画效果
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // One adapter serves the fragment's whole life; loads and the error views replace its
        // data, never the adapter.
        adapter = new MouldListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new FindLoadMoreView());
        adapter.setEnableLoadMore(true);
        // Load-more fires once the list scrolls within two items of its end.
        adapter.setPreLoadNumber(2);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Steps to the next page before loading; onFailure steps it back if that page
                // fails.
                pageIndex++;
                loadData();
                AnalyticsReporter.report("home_tabview_click100", channelId + "下滑数据加载");
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position counts inserted menu entries too, and the analytics label reports it
                // one-based.
                openMould(position);
                AnalyticsReporter.report("home_tabview_click100", "信息流" + (position + 1));
            }
        });

        adapter.setMenuListener(new MouldListAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(MenuWrap menu) {
                if (CollectionUtils.isNotEmpty(menuWraps)) {
                    // Dropping the clicked entry keeps later batches from inserting it. An entry
                    // before the cursor moves the cursor back with the entries after it.
                    int index = menuWraps.indexOf(menu);
                    // For example, with menuCursor 3, removing index 1 shifts entries 2 and 3 down
                    // by one, so the cursor becomes 2 and still points at the same next entry.
                    if (index >= 0 && index < menuCursor) {
                        menuCursor--;
                    }
                    menuWraps.remove(menu);
                }
            }
        });
    }

    private void initRefreshLayout() {
        // The refresh layout handles only pull-to-refresh; paging comes from the adapter's own
        // load-more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new HeaderView(getContext()));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads page 1, which replaces the data and restarts menu insertion
                // from the first entry.
                pageIndex = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("channel_id", channelId);
        params.put("page", pageIndex);
        // Fixed page size of ten, and pageIndex is one-based.
        params.put("limit", 10);
        params.put("tab_place", 2);

        String url = ServerUrls.ApiUrls.getEndpoint210508Url();
        // The overlay and timeout start only when the list is empty and no overlay is showing, so
        // refreshes and load-more on a filled list run without them.
        startLoadingTimeout();
        ZlRequest request = RequestFactory.create(url);
        request.setParams(params);
        request.parse(MouldListModel.class, new HandshakeResultParser<MouldListModel>())
                .enqueue(new ResponseCallback<MouldListModel>() {
                    @Override
                    public void onFailure(Exception e) {
                        // Hides the overlay and cancels the pending timeout before the error is
                        // handled.
                        stopLoadingTimeout();
                        // Only page 1 can show the error view. A failed later page keeps the items
                        // already shown, so this runs before the page is stepped back.
                        checkNetworkAndShowError();
                        if (pageIndex == 1) {
                            // Ends the refresh header with a failure result.
                            refreshLayout.finishRefresh(false);
                        }
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        // Runs for every page, so the footer offers another load-more attempt.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(MouldListModel data) {
                        stopLoadingTimeout();
                        // A page with no items goes to the else branch.
                        if (CollectionUtils.isNotEmpty(data.getData().getData())) {
                            if (pageIndex == 1) {
                                // Page 1 replaces all data and restarts menu insertion; later
                                // pages append, and insertion continues from menuCursor and
                                // adPosition.
                                adapter.setNewData(buildItems(data.getData().getData(), true));
                            } else {
                                adapter.addData(buildItems(data.getData().getData(), false));
                            }
                            // The total counts the server's items only, not the inserted menu
                            // entries.
                            int itemCount = 0;
                            for (MouldListModel.Data.DataDTO item : adapter.getData()) {
                                if (item.getMenuWrap() == null) {
                                    itemCount++;
                                }
                            }
                            // For example, with a total of 25, twenty shown server items keep
                            // paging open; once all 25 are shown, paging ends no matter how many
                            // menu entries sit between them.
                            if (itemCount >= data.getData().getTotal()) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            if (pageIndex == 1) {
                                // An empty first page shows the empty view, while an empty later
                                // page just ends paging.
                                showEmptyView();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                        if (pageIndex == 1) {
                            refreshLayout.finishRefresh(true);
                        }
                    }
                });
    }

    /**
     * Shows the network error view only for page 1 and only while no network is connected; other
     * failures leave the list as it is.
     */
    private void checkNetworkAndShowError() {
        if (pageIndex == 1) {
            if (!NetworkUtils.isConnected()) {
                //无网络，显示网络异常
                showNetworkError();
            }
        }
    }

    /**
     * Returns the page's items with menu entries inserted wherever the next entry's position falls
     * inside this page, or the same list unchanged when no entry is due. totalCount is the page's
     * starting adapter position (0 on refresh). For example, on refresh with adPosition 4 and ten
     * items, items 0-3 go in, then at i 4 appendAdItems adds an entry (adCount 1) just before item
     * 4.
     */
    private List<MouldListModel.Data.DataDTO> buildItems(List<MouldListModel.Data.DataDTO> list, boolean refresh) {
        int totalCount = adapter.getData().size();
        // Reset per call because totalCount already includes entries inserted on earlier pages.
        adCount = 0;
        if (refresh) {
            totalCount = 0;
            menuCursor = 0;
            adPosition = MenuUrlUtils.computeIndex(menuCursor, menuWraps, totalCount, 4);
        }
        // On a later page, insertion happens only if the next position is still beyond the current
        // list size and entries remain; a position already passed is never filled.
        if ((totalCount < adPosition || refresh) && CollectionUtils.isNotEmpty(menuWraps) && menuCursor < menuWraps.size()) {
            List<MouldListModel.Data.DataDTO> items = new ArrayList<>();
            for (int i = totalCount; i < list.size() + totalCount; i++) {
                // i plus adCount is the adapter position of item i within this page, so count is 0
                // exactly when the item sits where the next entry belongs, and the entry goes just
                // before it.
                int count = i + adCount - adPosition;
                if (count == 0 && menuCursor < menuWraps.size()) {
                    appendAdItems(items);
                    items.add(list.get(i - totalCount));
                } else {
                    items.add(list.get(i - totalCount));
                }
            }
            return items;
        }
        // The page list comes back untouched when no insertion applies.
        return list;
    }

    /**
     * Adds the entry at menuCursor, advances menuCursor and adCount, and asks computeIndex for the
     * next position starting from the current one. If that next position is exactly one more, it
     * recurses, so consecutive entries stack: positions 4 and 5 both land before the same server
     * item. Recursion stops when the entries run out or the next position leaves a gap.
     */
    private void appendAdItems(List<MouldListModel.Data.DataDTO> data) {
        MouldListModel.Data.DataDTO adItem;
        if (menuCursor < menuWraps.size()) {
            MenuWrap menuWrap = menuWraps.get(menuCursor);
            adItem = new MouldListModel.Data.DataDTO();
            adItem.setMenuWrap(menuWrap);
            data.add(adItem);
            menuCursor++;
            adCount++;
            int beforeAdPosition = adPosition;
            adPosition = MenuUrlUtils.computeIndex(menuCursor, menuWraps, adPosition, 4);
            //下一个插入位置紧跟在当前位置之后时，继续插入
            if (beforeAdPosition == adPosition - 1) {
                appendAdItems(data);
            }
        }
    }

    /**
     * Clears the data so the adapter shows the empty view; a tap reloads page 1 only while the
     * list is still empty and no overlay is up.
     */
    private void showEmptyView() {
        if (pageIndex == 1) {
            View emptyView = View.inflate(getContext(), R.layout.layout_none_find, null);
            adapter.setNewData(new ArrayList<>());
            adapter.setEmptyView(emptyView);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shouldShowLoading()) {
                        pageIndex = 1;
                        loadData();
                    }
                }
            });
        }
    }

    private void showNetworkError() {
        // The timeout task can fire after the activity has gone, and then nothing is inflated.
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }
        View emptyView = View.inflate(getActivity(), R.layout.view_network, null);
        // Emptying the data lets the empty view show, and it also drops any items already loaded.
        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when connected, so a tap while offline does nothing.
                if (NetworkUtils.isConnected()) {
                    pageIndex = 1;
                    loadData();
                }
            }
        });
    }

    /**
     * For example, the first load on an empty list shows the overlay and arms the 5000 ms task,
     * while a load-more on a filled list skips both.
     */
    private void startLoadingTimeout() {
        if (shouldShowLoading()) {
            loadingShown = true;
            showLoading();
            timeoutHandler.postDelayed(loadingTimeoutTask, 5000);
        }
    }

    /**
     * Runs on both success and failure; clearing loadingShown lets a later load on an empty list
     * show the overlay again.
     */
    private void stopLoadingTimeout() {
        if (timeoutHandler != null) {
            loadingShown = false;
            dismissDialog();
            hideLoadingView();
            timeoutHandler.removeCallbacks(loadingTimeoutTask);
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        bufferBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        // Guarded because the timeout task may reach here after the activity has died.
        if (ActivityUtils.isActivityAlive(getActivity())) {
            loadingLayout.setVisibility(View.GONE);
            bufferBar.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowLoading() {
        // True only when the list has no items and no overlay is up, so retries and timeouts never
        // stack.
        return adapter != null && CollectionUtils.isEmpty(adapter.getData()) && !loadingShown;
    }

    /**
     * 根据屏幕宽度计算广告view宽高
     */
    private ZlAdSize createAdSize() {
        // Half the screen width less 20dp, one grid column: on a 1080px screen at density 3 that
        // is 540 - 60 = 480px; the height is a fixed 110dp.
        int viewWidth = ScreenUtils.getScreenWidth() /2 - SizeUtils.dp2px(20.0F);
        int viewHeight = SizeUtils.dp2px(110.0F);
        ZlAdSize adSize = new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, viewWidth, 0, viewWidth, viewHeight);
        return adSize;
    }

    /**
     * Fills menuWraps once, guarded by menuHelper, but requests ads on every call. Entries cached
     * in MenuManager are taken over, and the cache is cleared and reloaded. Otherwise
     * BottomMenuLoader's entries are split by getIndex, keeping those above 0 and using the rest
     * only when every entry is 0 or below.
     */
    private void initMenuData() {
        if (menuHelper == null) {
            menuHelper = new BottomMenuLoader(getContext());
            if (MenuManager.getBottomMenus().size() > 0) {
                menuWraps.addAll(MenuManager.getBottomMenus());
                MenuManager.getBottomMenus().clear();
                // menuWraps was just filled from a non-empty cache, so get(0) below exists.
                MenuManager.loadBottomMenus(getActivity());

                //第一个广告提前请求
                AdManager.getInstance().preloadAd(menuWraps.get(0));
            } else {
                List<MenuWrap> menus = menuHelper.getMenuWraps();
                List<MenuWrap> ads = new ArrayList<>();
                for (MenuWrap menu : menus) {
                    int index = MenuUrlUtils.getIndex(menu);
                    if (index == 1) {
                        //广告加载成功后需要滚动到顶部
                        scrollToTopPending = true;
                    }
                    if (index <= 0) {
                        ads.add(menu);
                    } else {
                        menuWraps.add(menu);
                    }
                }
                // When some entries have a positive index, the rest are dropped; when none do, all
                // are kept.
                if (CollectionUtils.isEmpty(menuWraps)) {
                    if (ads.size() == menus.size()) {
                        //所有的都为广告item
                        menuWraps.addAll(ads);
                    }
                }
            }
        }
        requestMenuInfo();
    }

    /**
     * Builds one ad request per qualifying entry, each sized by createAdSize, runs them on the IO
     * scheduler and handles the results on the main thread.
     */
    private void requestMenuInfo() {
        if (CollectionUtils.isEmpty(menuWraps)) {
            return;
        }
        List<AdRequest> requests = new ArrayList<>();
        for (MenuWrap menu : menuWraps) {
            // Only entries that are enabled and for which canRequest returns true are requested.
            if (!AdChecker.check(menu.newMenuModel)) {
                continue;
            }
            if (!AdManager.getInstance().canRequest(menu)) {
                continue;
            }
            AdRequest.AdRequestBuilder adRequestBuilder = new AdRequest.AdRequestBuilder(menu, getActivity());
            adRequestBuilder.setAdSize(createAdSize());
            requests.add(adRequestBuilder.build());
        }
        // No subscription is made when no entry qualifies.
        if (CollectionUtils.isNotEmpty(requests)) {
            AdManager.getInstance().requestAds(requests)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(MenuRequestResult menuRequestResult) {
                            // Each successful result rebinds all rows; the pending scroll to the
                            // top happens once, on the first success, and failures and errors
                            // leave the list unchanged.
                            if (menuRequestResult.isRequestSuccess()) {
                                if (adapter != null) {
                                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                    if (scrollToTopPending) {
                                        scrollToTopPending = false;
                                        recyclerView.scrollToPosition(0);
                                    }
                                }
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
     * Hands the whole adapter list, the tapped position, the tab and the current page to
     * MouldListHelper, then starts AlbumMouldActivity and tracks the mould read back from
     * LocalResourceState.
     */
    private void openMould(int position) {
        // Nothing opens while the list is empty.
        if (CollectionUtils.isEmpty(adapter.getData())) {
            return;
        }
        MouldListHelper.setMouldList(adapter.getData(), position, tabIndex, pageIndex);
        LocalResourceState.getInstance().setSortOrder(3);
        Intent intent = new Intent(getActivity(), AlbumMouldActivity.class);
        startActivity(intent);
        AppAnalytics.trackByIds(
                LocalResourceState.getInstance().getMould().getTemplate_id(),
                LocalResourceState.getInstance().getMould().getChannel_id(),
                "1", 3);
    }

    private void showGuideDialog() {
        // The flag defaults to true and is cleared before the dialog is built, so the guide shows
        // once until app data is cleared, even if it is dismissed right away.
        if (!SPUtils.getInstance().getBoolean("GUIDE_DIALOG_EDIT", true)) {
            return;
        }
        // Repeated onActive calls do not stack dialogs.
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }

        if(recyclerView != null){
            // The guide button opens position 0, so the list scrolls to the top first.
            recyclerView.scrollToPosition(0);
        }

        SPUtils.getInstance().put("GUIDE_DIALOG_EDIT", false);
        guideDialog = DialogUtil.getInstance().createDialog(getContext(), R.layout.dialog_guide_edit2, 0.4f);
        ImageView ivGuide = guideDialog.findViewById(R.id.ivGuide);
        ImageLoader.getInstance().display(R.drawable.dianji, ivGuide, null);
        guideDialog.findViewById(R.id.rvContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.dismiss();
            }
        });
        guideDialog.findViewById(R.id.lvGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && CollectionUtils.isNotEmpty(adapter.getData())) {
                    // Position 0 may be an inserted menu entry rather than a server item.
                    openMould(0);
                }
                guideDialog.dismiss();
            }
        });
        guideDialog.show();
        AnalyticsReporter.report("task_popup_show211", "编辑任务");
    }
}
