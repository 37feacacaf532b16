/*
 * Shows a grid of menu entries gathered from three ad sources and fills ad slots in it.
 * onViewCreated binds the views and builds an 8-column grid whose span lookup reads each item's
 * width from GridMenuAdapter. onActivityCreated then fills the adapter from the banner, grid and
 * list sources, in that order. Every onResume requests ads for the entries that qualify, each
 * request sized by buildAdSize, and the results refresh single items on the main thread. onDestroy
 * unregisters the three sources from AdManager.
 */
package app.debug.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.MenuWrap;

import app.gallery.GridMenuAdapter;
import app.menu.BannerAdSource;
import app.menu.GridAdSource;
import app.menu.ListAdSource;
import lib.common.manager.core.MenuConfig;

import ad.check.AdChecker;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import common.util.CollectionUtils;
import common.util.DensityUtil;
import common.util.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 拓展 Tab 页，使用网格布局（GridLayoutManager）展示菜单列表
 */
public class AdTabFragment extends BaseDialogFragment {
    public TextView titleView;
    public ImageView moreButton;
    public RecyclerView recyclerView;

    public GridMenuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recyclerView);
        moreButton = view.findViewById(R.id.iv_more);
        titleView.setText("拓展tab页01");
        moreButton.setVisibility(View.VISIBLE);
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        adapter = new GridMenuAdapter(null);
        // Eight columns is the total every item's span is measured against, so an item with span 8
        // fills a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 8);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanIndex(int position, int spanCount) {
                int itemSpan = getSpanSize(position);
                if (itemSpan == spanCount) {
                    return 0;
                }
                int index = 0;
                int currentSpan;
                for (int i = 0; i < position; i++) {
                    currentSpan = getSpanSize(i);
                    index += currentSpan;
                    if (index == spanCount) {
                        index = 0;
                    } else if (index > spanCount) {
                        index = currentSpan;
                    }
                }
                // A zero-span item at the start of a row reports spanCount as its index.
                if (index == 0 && itemSpan == 0) {
                    return spanCount;
                }
                if (itemSpan + index <= spanCount) {
                    return index;
                }
                // An item that would not fit after the earlier ones starts a new row at column 0.
                return 0;
            }

            @Override
            public int getSpanSize(int position) {
                // Spans come from the adapter, so they change whenever its items change.
                return adapter.getItemSpan(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public BannerAdSource firstAdSource;
    public GridAdSource secondAdSource;
    public ListAdSource thirdAdSource;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has created the adapter that loadAdSources fills.
        loadAdSources();
    }

    /**
     * Appends the source's menus to allMenus; an empty list adds nothing.
     */
    public final void addMenus(List<MenuWrap> allMenus, MenuConfig menuSource) {
        List<MenuWrap> menus = menuSource.getMenuWraps();
        if (CollectionUtils.isNotEmpty(menus)) {
            allMenus.addAll(menus);
        }
    }

    public final void loadAdSources() {
        List<MenuWrap> baseMenus = new ArrayList<>();
        firstAdSource = new BannerAdSource(getActivity());
        secondAdSource = new GridAdSource(getActivity());
        thirdAdSource = new ListAdSource(getActivity());
        // The append order fixes the display order: banner menus first, then grid, then list.
        addMenus(baseMenus, firstAdSource);
        addMenus(baseMenus, secondAdSource);
        addMenus(baseMenus, thirdAdSource);
        adapter.setItems(baseMenus);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestAds();
    }

    /**
     * Runs on every resume, so ads are requested again each time the page comes back. Entries
     * rejected by AdChecker or by AdManager.canRequest are skipped, and nothing is sent when none
     * remain.
     */
    public final void requestAds() {
        List<MenuWrap> menuWrapList = adapter.getItems();
        if (CollectionUtils.isEmpty(menuWrapList)) {
            return;
        }
        List<AdRequest> adRequests = new ArrayList<>();
        for (MenuWrap menuWrap : menuWrapList) {
            if (!AdChecker.check(menuWrap.newMenuModel)) {
                continue;
            }
            if (!AdManager.getInstance().canRequest(menuWrap)) {
                continue;
            }
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(menuWrap, getActivity());
            builder.setAdSize(buildAdSize(menuWrap));
            adRequests.add(builder.build());
        }
        if (CollectionUtils.isNotEmpty(adRequests)) {
            // Results are held back by 200 ms. The work subscribes on the IO scheduler, and
            // results are delivered on the main thread, where the adapter may be touched.
            AdManager.getInstance().requestAds(adRequests)
                    .delay(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(MenuRequestResult result) {
                            Logger.log("Tab1Fragment", "load ad: " + result.isRequestSuccess());
                            // Only a successful result changes the grid; failures are only logged.
                            if (result.isRequestSuccess()) {
                                adapter.refreshItem(result.getMenuWrap());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same three source objects created in loadAdSources.
        AdManager.getInstance().unregister(firstAdSource);
        AdManager.getInstance().unregister(secondAdSource);
        AdManager.getInstance().unregister(thirdAdSource);
    }

    /**
     * Picks the ad width from the menu key as a share of the screen width. On a 1080-pixel-wide
     * screen, Category1_1 gives 270 and Category1_2 gives 540; Category1_3 or any other key gives
     * 1080.
     */
    public final ZlAdSize buildAdSize(MenuWrap menuWrap) {
        ZlAdSize adSize;
        int width = 0;
        String menuKey = menuWrap.getMenuManagerKey();
        if ("Category1_1".equals(menuKey)) { // 1/4
            width = DensityUtil.getScreenWidth(getActivity()) / 4;
        } else if ("Category1_2".equals(menuKey)) { // 1/2
            width = DensityUtil.getScreenWidth(getActivity()) / 2;
        } else if ("Category1_3".equals(menuKey)) { // 1/1
            width = DensityUtil.getScreenWidth(getActivity());
        } else { // 默认 1/1
            width = DensityUtil.getScreenWidth(getActivity());
        }
        // The computed width goes into the third, fifth and sixth constructor arguments, with zero
        // as the fourth.
        adSize = new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, width, 0, width, width);
        return adSize;
    }
}
