/*
 * Shows one page of the home pager: a two-column, paged list of moulds for one channel, loaded
 * from the server, with ad entries inserted between them. channelId comes from the channel link in
 * the arguments, page holds the last requested page (-1 before the first load), and adIndex is the
 * next entry of menuWraps to insert. EventBus posts that carry this page's index drive it. A
 * CountHolder reloads page 1 and then posts FinishRefreshEvent, an IndexHolder opens the first
 * mould, and a StringHolder marks the list for a redraw on the next onActive. Opening a mould
 * copies the list without ads, plus the chosen index, into LocalResourceState before
 * AlbumMouldActivity starts.
 */
package app.debug.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.album.xuancai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradera.app.activitys.AlbumMouldActivity;
import com.dradera.app.model.MouldListModel;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.core.ZlRequest;

import ad.check.AdChecker;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import app.cache.LocalResourceState;
import app.data.MenuDataLoader;
import app.debug.model.CountHolder;
import app.debug.model.FinishRefreshEvent;
import app.debug.model.FlagHolder;
import app.debug.model.IndexHolder;
import app.debug.model.StringHolder;
import app.gallery.MouldListAdapter;
import app.net.endpoints.ServerUrls;
import app.util.CommonParams;
import app.util.NetworkMonitor;
import app.widget.view.MainLoadMoreView;
import common.util.CollectionUtils;
import common.util.DensityUtil;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MouldTabFragment extends BaseLifecycleFragment {

    /**
     * -1 only before the first load; after that, the 1-based page of the latest request, stepped
     * back by one when a later page fails.
     */
    public int page = -1;
    /**
     * This page's pager position, matched against the count of a CountHolder and the index of an
     * IndexHolder.
     */
    public int index = 0;
    /**
     * Set only by a pull refresh, so a FinishRefreshEvent is posted just once, when that load
     * ends, and not after a first load or a load-more.
     */
    public boolean pendingFinishRefresh = false;

    /**
     * True while a scrollResetTask is waiting on the handler, so a fling schedules only one reset
     * at a time.
     */
    public boolean scrollScheduled = false;
    /**
     * True once FlagHolder(true) has been posted, so a fling posts it only once until the reset
     * posts FlagHolder(false).
     */
    public boolean flagSent = false;
    public int lastDy;

    /**
     * Set by a StringHolder and cleared in onActive, and only once an adapter exists to redraw.
     */
    public boolean needsRefresh = false;
    /**
     * "1" is used when the menu link is not a mould link or has no channel_id.
     */
    public String channelId = "1";

    /**
     * Index in menuWraps of the next ad to insert; reset to 0 when page 1 loads and moved back
     * when an earlier ad is removed.
     */
    public int adIndex = 0;
    /**
     * Output of collectMouldsAt: the clicked mould's index in the list without ads, or -1 when the
     * clicked entry is an ad or no position matched.
     */
    public int selectedPosition = -1;

    public MenuDataLoader menuLoader;
    /**
     * Ad menus available for insertion; an entry is removed when the adapter reports a click on
     * its menu.
     */
    public List<MenuWrap> menuWraps = new ArrayList<>();

    public MenuWrap menuWrap;
    public MouldListAdapter adapter;

    public RecyclerView recyclerView;

    /**
     * Bound to the main looper, so the reset task runs on the UI thread.
     */
    public Handler scheduler = new Handler(Looper.getMainLooper());

    public Runnable scrollResetTask = new Runnable() {
        @Override
        public void run() {
            // Clears both flags and posts FlagHolder(false), ending the true state posted by the
            // fling.
            flagSent = false;
            EventBus.getDefault().post(new FlagHolder(false));
            scrollScheduled = false;
        }
    };


    /**
     * The Index and MenuWrap keys written here are the ones bindContentView reads back; the
     * arguments bundle is kept if the fragment is recreated.
     */
    public static MouldTabFragment newInstance(MenuWrap wrap, int index) {
        final MouldTabFragment fragment = new MouldTabFragment();
        final Bundle args = new Bundle();
        args.putInt("Index", index);
        args.putSerializable("MenuWrap", wrap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstActive(Bundle savedInstanceState) {
        super.onFirstActive(savedInstanceState);
        // The page < 0 guard lets only the first activation start a load.
        if (page < 0) {
            page = 1;
            loadMoulds();
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        if (needsRefresh) {
            if (adapter != null) {
                needsRefresh = false;
                // Rebinds every item in place without replacing data, so cells pick up state
                // changed elsewhere.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.fragment_main_tab, null);
    }

    @Override
    public void bindContentView(View contentView, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Expects arguments set by newInstance; without them, args is null.
        index = args.getInt("Index");
        menuWrap = (MenuWrap) args.getSerializable("MenuWrap");

        final String gotoUrl = menuWrap.getCurrentItem().primary.goto_url;
        // Only a mould link can change the channel: a link whose channel_id query value is
        // non-empty uses that value, and any other link keeps "1".
        if (!TextUtils.isEmpty(gotoUrl) && gotoUrl.startsWith("https://com.album.xuancai/mould")) {
            final Uri uri = Uri.parse(menuWrap.getCurrentItem().primary.goto_url);
            if (!TextUtils.isEmpty(uri.getQueryParameter("channel_id"))) {
                channelId = uri.getQueryParameter("channel_id");
            }
        }

        // The ad menus are loaded before the list is set up, because insertAds reads menuWraps
        // when results arrive.
        initMenuLoader();
        initRecycler(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onNotifyDataSetChanged(StringHolder holder) {
        // Only marks the flag; the redraw waits for onActive.
        needsRefresh = true;
    }

    @Subscribe
    public void onQuickEdit(IndexHolder holder) {
        // Reacts only when the IndexHolder names this page and the list holds entries, then opens
        // the entry at adapter position 0.
        if (index == holder.index && CollectionUtils.isNotEmpty(adapter.getData())) {
            openMould(0);
        }
    }

    @Subscribe
    public void onRefresh(CountHolder holder) {
        // The count carried by the CountHolder is the pager position, so only the visible page
        // reloads.
        if (holder.count == index) {
            pendingFinishRefresh = true;
            page = 1;
            loadMoulds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are requested again on every resume, subject to the checks in loadAds.
        loadAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 完成刷新
     */
    public final void finishRefreshIfPending() {
        // One-shot: the flag is cleared before posting, so a second call posts nothing.
        if (pendingFinishRefresh) {
            pendingFinishRefresh = false;
            EventBus.getDefault().post(new FinishRefreshEvent());
        }
    }

    /**
     * 显示无网络布局
     */
    public final void showNetworkErrorIfNeeded() {
        // Acts only on page 1 and only while offline; otherwise the list is left unchanged.
        if (page == 1) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                // 显示无网络页面
                final View view = View.inflate(getContext(), R.layout.view_network, null);
                // Emptying the data lets the adapter show the network view as its empty view.
                adapter.setNewData(new ArrayList<>());
                adapter.setEmptyView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap retries page 1 only when the connection is back; otherwise the tap
                        // is ignored.
                        if (NetworkMonitor.getInstance().isConnected()) {
                            page = 1;
                            loadMoulds();
                        }
                    }
                });
            }
        }
    }


    /**
     * 设置广告尺寸
     */
    public final ZlAdSize buildAdSize() {
        // Half the screen width minus 20 dp: on a 1080 px screen at density 3, that is 540 - 60 =
        // 480 px wide, with a height of 110 dp = 330 px.
        final int itemWidth = (DensityUtil.getScreenWidth(getActivity()) / 2 - DensityUtil.dp2px(getContext(), 20));
        final int adHeight = DensityUtil.dp2px(getContext(), 110);
        return new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, itemWidth, 0, itemWidth, adHeight);
    }


    /**
     * 收集模板
     */
    public final List<MouldListModel.Data.DataDTO> collectMouldsAt(int clickedPosition) {
        final List<MouldListModel.Data.DataDTO> collectList = new ArrayList<>();

        // Reset on every call, so -1 is kept when no non-ad entry sits at clickedPosition.
        selectedPosition = -1;
        int mouldIndex = 0;
        // mouldIndex counts moulds before the clicked one: for data [m0, m1, m2, ad, m3] with
        // clickedPosition 4, m0 to m2 raise mouldIndex to 3, the ad is skipped, and m3 sets
        // selectedPosition to 3 in a four-item list; with -1, every mould is collected and
        // selectedPosition stays -1.
        for (int position = 0; position < adapter.getData().size(); position++) {
            MouldListModel.Data.DataDTO mould = adapter.getData().get(position);
            // 过滤广告
            if (mould.getMenuWrap() == null) {
                // selectedPosition 为点击项在过滤广告后的列表中的位置
                if (clickedPosition == position) {
                    selectedPosition = mouldIndex;
                } else if (selectedPosition < 0) {
                    mouldIndex++;
                }

                collectList.add(mould);
            }
        }
        return collectList;
    }


    /**
     * 初始化广告菜单
     */
    public final void initMenuLoader() {
        // Created once; later calls keep the current menuWraps, including any removals.
        if (menuLoader == null) {
            menuLoader = new MenuDataLoader(getContext());
            menuWraps = menuLoader.getMenuWraps();
        }
    }


    /**
     * 初始化列表
     */
    public final void initRecycler(View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        // Two columns in a vertical staggered grid, so items of different heights pack into
        // columns.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(false);

        adapter = new MouldListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new MainLoadMoreView());
        adapter.setEnableLoadMore(true);
        // Load-more fires when the list is scrolled to within two items of its end.
        adapter.setPreLoadNumber(2);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // If this load fails, onFailure steps page back so the next load-more asks for the
                // same page.
                page++;
                loadMoulds();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMould(position);
            }
        });
        adapter.setMenuListener(new MouldListAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(MenuWrap menu) {
                if (CollectionUtils.isNotEmpty(menuWraps)) {
                    // An ad before adIndex moves adIndex back with the ads after it.
                    int position = menuWraps.indexOf(menu);
                    if (position >= 0 && position < adIndex) {
                        adIndex--;
                    }
                    menuWraps.remove(menu);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
                // A settling scroll with positive dy (a fling toward later items) posts
                // FlagHolder(true) once and schedules the reset 500 ms later.
                if (MouldTabFragment.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && dy > 0) {
                    if (!flagSent) {
                        flagSent = true;
                        EventBus.getDefault().post(new FlagHolder(true));
                    }
                    if (!scrollScheduled) {
                        scrollScheduled = true;
                        scheduler.postDelayed(scrollResetTask, 500);
                    }
                } else if (MouldTabFragment.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    lastDy = 0;
                    scrollScheduled = false;
                }

            }
        });
    }


    /**
     * 加载广告
     */
    public final void loadAds() {
        if (CollectionUtils.isEmpty(menuWraps)) return;

        final List<AdRequest> adRequests = new ArrayList<>();
        for (MenuWrap wrap : menuWraps) {

            // A wrap gets a request only if it passes AdChecker and AdManager still allows a
            // request for it; each request is sized by buildAdSize.
            if (!AdChecker.check(wrap.newMenuModel)) continue;

            if (!AdManager.getInstance().canRequest(wrap)) continue;

            final AdRequest.AdRequestBuilder requestBuilder = new AdRequest.AdRequestBuilder(wrap, getActivity());
            requestBuilder.setAdSize(buildAdSize());
            adRequests.add(requestBuilder.build());
        }

        if (CollectionUtils.isNotEmpty(adRequests)) {
            // Requested on the io scheduler, delayed 200 ms and delivered on the main thread; a
            // successful result rebinds every item so ad cells show the loaded ads, and errors are
            // ignored.
            AdManager.getInstance()
                    .requestAds(adRequests)
                    .delay(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(MenuRequestResult menuRequestResult) {
                            if (menuRequestResult.isRequestSuccess() && adapter != null) {
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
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
     * 加载模板
     */
    public final void loadMoulds() {
        // The request carries the device info, the channel, the current page and a page size of
        // 10.
        final Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("channel_id", channelId);
        params.put("page", page);
        params.put("limit", 10);

        final ZlRequest request = RequestFactory.create(ServerUrls.ContentUrls.getMouldListUrl());
        request.setParams(params);

        final HandshakeResultParser<MouldListModel> parser = new HandshakeResultParser<>();
        request.parse(MouldListModel.class, parser).enqueue(new ResponseCallback<MouldListModel>() {
            @Override
            public void onFailure(Exception ex) {
                // Only a failed page 1 may show the network view (it clears the list), so this
                // runs before the page is stepped back.
                showNetworkErrorIfNeeded();
                // A failed later page is stepped back so the next load-more asks for it again;
                // page 1 stays at 1.
                if (page > 1) page--;
                adapter.loadMoreFail();
                finishRefreshIfPending();
            }

            @Override
            public void onSuccess(MouldListModel result) {
                // Page 1 replaces the list and restarts ad numbering, and later pages append.
                // Loading is marked complete once the adapter holds at least total moulds, ads
                // not counted.
                if (CollectionUtils.isNotEmpty(result.getData().getData())) {
                    if (page == 1) {
                        adIndex = 0;
                        adapter.setNewData(insertAds(result.getData().getData()));
                    } else {
                        adapter.addData(insertAds(result.getData().getData()));
                    }

                    // collectMouldsAt(-1) counts moulds only (and resets selectedPosition); for
                    // example, with a total of 25, pages of 10, 10 and 5 moulds reach 25 and end
                    // loading.
                    if (collectMouldsAt(-1).size() >= result.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // An empty first page shows the empty view, and an empty later page ends
                    // loading.
                    if (page == 1) {
                        showEmptyView();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }

                finishRefreshIfPending();
            }
        });
    }

    /**
     * 显示空布局
     */
    public final void showEmptyView() {
        if (page == 1) {
            // Same retry pattern as the network view: the list is emptied, and a tap reloads page
            // 1 only while connected.
            final View view = View.inflate(getContext(), R.layout.view_none_main, null);
            adapter.setNewData(new ArrayList<>());
            adapter.setEmptyView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkMonitor.getInstance().isConnected()) {
                        page = 1;
                        loadMoulds();
                    }
                }
            });
        }
    }


    /**
     * 间隔插入广告
     *
     * @param mouldList 后台模板
     * @return DTO
     */
    public final List<MouldListModel.Data.DataDTO> insertAds(List<MouldListModel.Data.DataDTO> mouldList) {
        // Lists with fewer than three moulds come back unchanged, and adIndex is left as it is.
        if (mouldList.size() < 3) return mouldList;

        final int spacing = 3;
        final List<MouldListModel.Data.DataDTO> result = new ArrayList<>();

        int start = 0;
        for (int i = 0; i < mouldList.size(); i++) {
            final int number = i + 1;
            // start restarts at 0 on each call, so every page counts its own moulds; ten moulds
            // with two ads left give m1 m2 m3 ad m4 m5 m6 ad m7 m8 m9 m10, and adIndex rises by 2.
            if (number - start == spacing && adIndex < menuWraps.size()) {
                start = number;
                result.add(mouldList.get(i));
                // 包装一个新的 DTO 对象
                final MouldListModel.Data.DataDTO dataDTO = new MouldListModel.Data.DataDTO();
                dataDTO.setMenuWrap(menuWraps.get(adIndex));
                result.add(dataDTO);
                adIndex++;
            } else {
                result.add(mouldList.get(i));
            }
        }
        return result;
    }


    /**
     * 进入模板详情页
     */
    public final void openMould(int position) {
        final Intent intent = new Intent(getActivity(), AlbumMouldActivity.class);
        final List<MouldListModel.Data.DataDTO> collectList = new ArrayList<>();
        // collectMouldsAt also sets selectedPosition, which is then used as the index into this
        // copy.
        collectList.addAll(collectMouldsAt(position));
        MouldListModel.Data.DataDTO mould = collectList.get(selectedPosition);

        LocalResourceState.getInstance().reset();
        LocalResourceState.getInstance().setSourceType(0);
        LocalResourceState.getInstance().setResourceKey(channelId);
        // The shared state gets the channel as resource key, this page's pager position, the
        // current page, the chosen index and the full list without ads, all read by
        // AlbumMouldActivity.
        LocalResourceState.getInstance().setPosition(index);
        LocalResourceState.getInstance().clearIndex(page);
        LocalResourceState.getInstance().setSelectedIndex(selectedPosition);  // 各模板真实 index
        LocalResourceState.getInstance().setMould(mould); // 选中的模板
        LocalResourceState.getInstance().setMoulds(collectList);  // 共享存在的模板集合 不包含广告
        startActivity(intent);
    }

}
