/*
 * Dialog fragment that lists menus from two stores in a RecyclerView and requests ads for the menu
 * items that qualify. The lifecycle fixes the order. onViewCreated binds views and creates the
 * adapter, and onActivityCreated fills it with MenuListStore items followed by ExtraMenuListStore
 * items. Every onResume asks AdManager for ads and refreshes each item whose ad loaded. onDestroy
 * unregisters both stores from AdManager and disposes the pending ad subscriptions.
 */
package app.debug.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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

import ad.check.AdChecker;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import app.gallery.MenuAdapter;
import app.menu.ExtraMenuListStore;
import app.menu.MenuListStore;
import common.util.CollectionUtils;
import common.util.DensityUtil;
import common.util.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExtraTabFragment extends BaseDialogFragment {
    public TextView titleView;
    public RecyclerView recyclerView;
    public MenuAdapter adapter;
    public ImageView moreView;
    public MenuListStore menuStore;
    public ExtraMenuListStore extraStore;
    /** The ad requests started on resume, disposed when the tab is destroyed. */
    public CompositeDisposable adDisposables = new CompositeDisposable();

    /**
     * Needs the adapter from setupRecycler. Each call creates fresh store objects, and a null or
     * empty list from either store is simply skipped.
     */
    public final void loadMenus() {
        menuStore = new MenuListStore(getActivity());
        extraStore = new ExtraMenuListStore(getActivity());

        List<MenuWrap> menus = new ArrayList<>();
        List<MenuWrap> storeMenus = menuStore.getMenuWraps();
        List<MenuWrap> extraMenus = extraStore.getMenuWraps();
        if (CollectionUtils.isNotEmpty(storeMenus)) {
            menus.addAll(storeMenus);
        }

        if (CollectionUtils.isNotEmpty(extraMenus)) {
            menus.addAll(extraMenus);
        }

        // Store menus come first, then the extra ones, each in its store's order.
        adapter.setItems(menus);
    }


    public final void setupRecycler() {
        // The adapter starts with no items until loadMenus sets them.
        adapter = new MenuAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recyclerView);
        moreView = view.findViewById(R.id.iv_more);
        titleView.setText("拓展tab页02");
        moreView.setVisibility(View.VISIBLE);
        // 设置列表相关基础变量
        setupRecycler();
    }

    public final void loadAds() {
        // Works from the adapter's current items, so nothing is requested before loadMenus has
        // run.
        List<MenuWrap> menus = adapter.getItems();
        if (CollectionUtils.isEmpty(menus)) {
            return;
        }

        List<AdRequest> requests = new ArrayList<>();
        for (MenuWrap menuWrap : menus) {
            // A request is built only for menus that pass both AdChecker.check and
            // AdManager.canRequest.
            if (AdChecker.check(menuWrap.newMenuModel)) {
                if (AdManager.getInstance().canRequest(menuWrap)) {
                    AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(menuWrap, getActivity());
                    builder.setAdSize(buildAdSize(menuWrap));
                    requests.add(builder.build());
                }
            }
        }

        // When no menu qualifies, requestAds is not called at all.
        if (CollectionUtils.isNotEmpty(requests)) {
            // Requests start on the IO scheduler after a 200 ms delay, and results arrive on the
            // main thread, where the adapter may be touched.
            AdManager.getInstance().requestAds(requests)
                    .delay(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Each subscription is kept so that onDestroy can cancel it.
                            adDisposables.add(d);
                        }

                        @Override
                        public void onNext(MenuRequestResult requestResult) {
                            Logger.log("Tab2Fragment", "load ad: " + requestResult.isRequestSuccess());
                            // A failed request is only logged, and the item keeps its current
                            // content.
                            if (requestResult.isRequestSuccess()) {
                                adapter.refreshItem(requestResult.getMenuWrap());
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

    public final ZlAdSize buildAdSize(MenuWrap menuWrap) {
        // 100 dp converted to pixels, for example 300 px at a density of 3, used alongside the
        // match-parent width and wrap-content height.
        int size = DensityUtil.dp2px(getActivity(), 100f);
        return new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, size, 0, size, size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadMenus();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment issues new requests for the items
        // that still qualify.
        loadAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().unregister(menuStore);
        AdManager.getInstance().unregister(extraStore);
        // Disposing cancels in-flight requests, so onNext cannot refresh the adapter after the
        // fragment is destroyed.
        adDisposables.dispose();
    }
}
