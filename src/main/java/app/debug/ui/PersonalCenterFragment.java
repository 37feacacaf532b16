/*
 * Builds a personal center list from a header item, the menu entries of MineMenuManager and a
 * settings row, all in one MixedAdapter. Each resume requests ads for the menu entries AdManager
 * reports as ad menus and refreshes those rows as successful results come back on the main thread.
 * Login and logout events rebind the header row. onDestroy undoes the EventBus registration from
 * onCreate, unregisters menuManager from AdManager and disposes pending ad requests.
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

import app.gallery.MineHeaderAdapter;
import app.gallery.MixedAdapter;
import app.menu.MineMenuManager;
import app.session.events.LoginEvent;
import app.session.events.StatusEvent;

import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import common.util.CollectionUtils;
import common.util.DensityUtil;
import common.util.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFragment extends BaseDialogFragment {

    public TextView titleText;
    public ImageView moreButton;
    public RecyclerView recyclerView;
    /**
     * Built from buildItems in setupRecyclerView; ad results and login events refresh single items
     * through it.
     */
    public MixedAdapter adapter;

    public MineHeaderAdapter headerItem;
    public MineMenuManager menuManager;
    /**
     * Read from menuManager when the manager is first created and reused by loadAds on every
     * resume.
     */
    public List<MenuWrap> menuWraps;
    /** The ad requests started on resume, disposed when the page is destroyed. */
    public CompositeDisposable adDisposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called once per instance, with no isRegistered guard. It is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRecyclerView(view);
    }

    public final void initViews(View view) {
        titleText = view.findViewById(R.id.tv_title);
        moreButton = view.findViewById(R.id.iv_more);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    public final void setupRecyclerView(View view) {
        titleText.setText("个人中心");
        moreButton.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);
        adapter = new MixedAdapter(buildItems());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Order is header, then the menu entries if the list is not null, then the settings row; with
     * no menus the list has just two items.
     */
    public final List<Object> buildItems() {
        List<Object> items = new ArrayList<>();
        headerItem = new MineHeaderAdapter(this);
        items.add(headerItem);

        // The manager and its menu list are created once per fragment, so a recreated view reuses
        // the first list instead of reading it again.
        if (menuManager == null) {
            menuManager = new MineMenuManager(getActivity());
            menuWraps = menuManager.getMenuWraps();
        }

        if (menuWraps != null) {
            items.addAll(menuWraps);
        }

        items.add(new MixedAdapter.SettingDelegate());

        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().unregister(menuManager);
        EventBus.getDefault().unregister(this);
        // Disposing cancels ad requests still running, so no result reaches the adapter after
        // destroy; anything added to a disposed CompositeDisposable is disposed at once.
        adDisposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are requested again on every resume, not only on the first one.
        refreshAds();
    }

    /**
     * 更新广告
     */
    public final void refreshAds() {
        loadAds();
    }

    public final void loadAds() {
        List<MenuWrap> menuWraps = this.menuWraps;
        // With no menu entries there is nothing to request, and nothing is sent.
        if (CollectionUtils.isEmpty(menuWraps)) {
            return;
        }
        List<AdRequest> adRequests = new ArrayList<>();
        for (MenuWrap menuWrap : menuWraps) {
            if (AdManager.getInstance().isAdMenu(menuWrap)) {
                AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(menuWrap, getActivity());
                // Ads take the full screen width and half of it as height, by integer division: a
                // 1080px screen gives 1080 by 540, a 1081px one 1081 by 540.
                int adWidth = DensityUtil.getScreenWidth(getActivity());
                int adHeight = adWidth / 2;
                ZlAdSize zlAdSize = new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, adWidth, 0, adWidth, adHeight);
                builder.setAdSize(zlAdSize);
                adRequests.add(builder.build());
            }
        }

        // All ad menus go into one requestAds call, and it is made only when at least one menu
        // qualified.
        if (CollectionUtils.isNotEmpty(adRequests)) {
            // The request runs on the io scheduler and its results are observed on the main
            // thread, where the adapter is updated.
            AdManager.getInstance().requestAds(adRequests)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Tracked so onDestroy can cancel it.
                            adDisposables.add(d);
                        }

                        @Override
                        public void onNext(MenuRequestResult menuRequestResult) {
                            Logger.debug("MineFragment", "load ad: " + menuRequestResult.isRequestSuccess());
                            // A failed result is only logged; its row keeps what buildItems gave
                            // it.
                            if (menuRequestResult.isRequestSuccess()) {
                                adapter.refreshItem(menuRequestResult.getMenuWrap());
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
     * Login and logout rebind only the header row; menu and ad rows stay as they are.
     */
    @Subscribe
    public void onLoginSuccess(LoginEvent event) {
        adapter.refreshItem(headerItem);
    }

    @Subscribe
    public void onLoginOut(StatusEvent event) {
        adapter.refreshItem(headerItem);
    }
}
