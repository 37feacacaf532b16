/*
 * Lists news menu entries from MenuRepository2 in a vertical RecyclerView. bindContentView creates
 * the adapter. The first activation then loads the menus, or, when offline, shows an empty list
 * with a network-error header whose tap retries the load once a connection exists. Tapping an
 * entry may open a chat page and always reports the click with its position.
 */
package app.debug.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.album.xuancai.R;
import com.dradera.app.activitys.ChatPageActivity;
import com.dradera.menuwrap.bean.MenuWrap;

import app.gallery.NewsAdapter;
import app.menu.MenuRepository2;
import app.util.NetworkMonitor;

import analytics.AnalyticsReporter;
import common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息（新闻）页，使用 RecyclerView 展示菜单列表
 */
public class NewsFragment extends BaseLifecycleFragment {
    public RecyclerView recyclerView;

    public NewsAdapter newsAdapter;
    public MenuRepository2 newsModel;

    public List<MenuWrap> menuList = new ArrayList<>();

    @Override
    public void onFirstActive(Bundle savedInstanceState) {
        super.onFirstActive(savedInstanceState);
        loadDataOrShowError();
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.fragment_news, null);
    }

    @Override
    public void bindContentView(View contentView, Bundle savedInstanceState) {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        setupRecyclerView();
    }

    /**
     * Needs newsAdapter, which exists only after bindContentView has run setupRecyclerView.
     */
    public final void loadDataOrShowError() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            View networkErrorView = View.inflate(getContext(), R.layout.view_network_news, null);
            newsAdapter.setData(new ArrayList<MenuWrap>());
            newsAdapter.addHeaderView(networkErrorView);
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while still offline does nothing and can be repeated later.
                    if (NetworkMonitor.getInstance().isConnected()) {
                        loadMenus();
                    }
                }
            });
        } else {
            loadMenus();
        }
    }

    public final void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter();
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuWrap item, int position) {
                // Only targets that begin with the fixed in-app prefix open ChatPageActivity,
                // passing the channel_id query value and the item title; other targets open
                // nothing here.
                String target = item.getCurrentItem().primary.goto_url;
                if (!TextUtils.isEmpty(target) && target.startsWith("https://com.album.xuancai/mould")) {
                    Uri uri = Uri.parse(target);
                    String channelId = uri.getQueryParameter("channel_id");
                    Intent intent = ChatPageActivity.newIntent(getContext(), channelId, item.getCurrentItem().primary.title);
                    startActivity(intent);
                }
                // Reported for every tap with a one-based label, so position 0 reports banner1.
                AnalyticsReporter.report("message_tabview_click203", "banner" + (position + 1));
            }
        });
    }

    public final void loadMenus() {
        // Builds a new repository on each call; an empty result leaves the adapter's current data
        // in place.
        newsModel = new MenuRepository2(getContext());
        menuList = newsModel.getMenuWraps();
        if (CollectionUtils.isNotEmpty(menuList)) {
            newsAdapter.setData(menuList);
        }
    }
}
