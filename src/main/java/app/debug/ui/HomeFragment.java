/*
 * Builds the home screen: a banner of menu entries at the top, a pager of channel pages below it
 * with a custom tab strip, and a pull-to-refresh container around them. onViewCreated looks up the
 * views and then sets up the banner, tabs and refresh in that order, because each setup method
 * reads the view fields that initViews fills. The pages are reached only through the default
 * EventBus. A pull posts a CountHolder with the current pager position, a QuickEditEvent is passed
 * on as an IndexHolder for that position, and a FinishRefreshEvent from a page stops the refresh
 * animation. A banner tap either fills LocalResourceState and opens a mould or camera screen, or
 * hands the link to SchemeRouter.
 */
package app.debug.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dradera.app.activitys.AlbumCameraActivity;
import com.dradera.app.activitys.AlbumMouldActivity;
import com.dradera.app.activitys.WorksActivity;
import com.dradera.app.view.CustomViewPager;
import com.dradera.app.view.banner.view.BannerViewPager;
import com.dradera.app.view.tablayout.MagicIndicator;
import com.dradera.menuwrap.bean.MenuWrap;

import app.cache.LocalResourceState;
import app.data.ChannelDataLoader;
import app.data.MenuDataStore;
import app.debug.model.CountHolder;
import app.debug.model.IndexHolder;
import app.debug.model.FinishRefreshEvent;
import app.debug.model.QuickEditEvent;
import app.gallery.MenuFragmentPagerAdapter;
import app.util.PermissionHelper;
import app.util.SchemeRouter;
import app.util.ToastUtils;
import app.widget.view.HeaderView;
import app.widget.view.banner.listener.BannerPageListener;
import app.widget.tab.MagicIndicatorHelper;
import app.widget.tab.navigator.TabNavigator;
import app.widget.tab.navigator.base.TabIndicator;
import app.widget.tab.navigator.base.TabNavigatorAdapter;
import app.widget.tab.navigator.base.TabTitleView;
import app.widget.tab.navigator.title.TabTitleContainer;
import common.util.CollectionUtils;
import common.util.DensityUtil;
import lib.image.loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class HomeFragment extends BaseDialogFragment {
    public ImageView mineButton;
    public BannerViewPager bannerView;
    public CustomViewPager viewPager;
    public SmartRefreshLayout refreshLayout;
    public MagicIndicator tabIndicator;

    public MenuDataStore menuStore;
    public ChannelDataLoader channelLoader;

    /**
     * Banner entries, read once from menuStore when the store is first created.
     */
    public List<MenuWrap> menus;
    /**
     * Channel entries, read once from channelLoader; the pager adapter, the tab titles and the
     * page-change title lookup all index into this same list.
     */
    public List<MenuWrap> channels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        final View view = inflater.inflate(R.layout.fragment_main, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: the banner, tab and refresh setup all dereference the view fields that
        // initViews assigns.
        initViews(view);
        initBanner();
        initTabs();
        initRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment registers in onStart and unregisters only in onDestroy, so it stays
        // subscribed while stopped; the isRegistered checks keep a second register call from
        // reaching EventBus, which rejects a subscriber that is already registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onFinishRefresh(FinishRefreshEvent event) {
        // Posted by a page once the load started by a pull refresh has ended, whether it succeeded
        // or failed.
        refreshLayout.finishRefresh();
    }


    @Subscribe
    public void onQuickEdit(QuickEditEvent event) {
        // MainActivity posts the event for the shown tab; the hidden one leaves it.
        if (isHidden()) return;
        // The current pager position is forwarded as an IndexHolder; only the MouldTabFragment
        // whose index equals it opens its first mould.
        final int currentItem = viewPager.getCurrentItem();
        EventBus.getDefault().post(new IndexHolder(currentItem));
    }

    public final void setTitle(String title) {
    }


    /**
     * 初始化banner
     */
    public final void initBanner() {
        // The store and its list are created only once per fragment instance, so a recreated view
        // reuses the list loaded earlier.
        if (menuStore == null) {
            menuStore = new MenuDataStore(getContext());
            menus = menuStore.getMenuWraps();
        }

        // When menus holds no entries, the banner is hidden and no click handling is installed.
        if (CollectionUtils.isNotEmpty(menus)) {
            bannerView.setData(R.layout.item_banner, menus, new BannerPageListener<MenuWrap>() {
                @Override
                public void bindItem(View itemView, MenuWrap menuWrap, int position) {
                    final ImageView imageView = itemView.findViewById(R.id.imgBanner);
                    // The banner image comes from the first entry of items, while a click reads
                    // getCurrentItem, so the two can refer to different items.
                    ImageLoader.getInstance().display(menuWrap.items.get(0).menu.primary.icon, imageView, null);
                }

                @Override
                public void onItemClick(View itemView, MenuWrap menuWrap, int position) {
                    super.onItemClick(itemView, menuWrap, position);
                    String gotoUrl = menuWrap.getCurrentItem().primary.goto_url;
                    // Only links starting with the detail prefix are parsed for query values; any
                    // other non-empty link is passed to SchemeRouter, and an empty link opens
                    // nothing.
                    if (!TextUtils.isEmpty(gotoUrl) && gotoUrl.startsWith("https://com.album.xuancai/detail")) {
                        final Uri uri = Uri.parse(gotoUrl);
                        // Three query values drive the choice: with mold=mould and a non-empty id,
                        // the mould screen opens with source type 1; with mold=special and a
                        // non-empty id, the camera flow starts with source type 3; any other
                        // combination opens nothing.
                        final String resourceKey = uri.getQueryParameter("id");
                        final String title = uri.getQueryParameter("title");
                        final String type = uri.getQueryParameter("mold");

                        if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "mould") && !TextUtils.isEmpty(resourceKey)) {
                            final Intent intent = new Intent(getActivity(), AlbumMouldActivity.class);

                            // The shared state is reset before the new values are set, so fields
                            // left by an earlier selection do not carry over; this branch stores
                            // the id through setDescription, while the special branch stores it
                            // through setResourceKey.
                            LocalResourceState.getInstance().reset();
                            LocalResourceState.getInstance().setSourceType(1);
                            LocalResourceState.getInstance().setDescription(resourceKey);
                            LocalResourceState.getInstance().setVersion(title);
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "special") && !TextUtils.isEmpty(resourceKey)) {
                            LocalResourceState.getInstance().reset();
                            LocalResourceState.getInstance().setSourceType(3);
                            LocalResourceState.getInstance().setResourceKey(resourceKey);
                            LocalResourceState.getInstance().setVersion(title);
                            // The state is filled before the permission request, so it is already
                            // in place when the camera screen starts; on denial the state stays
                            // set and only a message is shown.
                            openCamera();
                        }
                    } else if (!TextUtils.isEmpty(gotoUrl)) {
                        SchemeRouter.getInstance().handle(getActivity(), gotoUrl, null);
                    }
                    // Runs after every banner click, with a 1-based position: the first banner
                    // (position 0) gives "banner1".
                    setTitle("banner" + (position + 1));
                }
            });

        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化刷新
     */
    public final void initRefresh() {
        // Only pull-down refresh is used; paging is handled inside each page's list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new HeaderView(getContext()));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The current position goes out as a CountHolder; the page whose index matches
                // reloads its first page and later posts the FinishRefreshEvent that ends this
                // refresh.
                int currentItem = viewPager.getCurrentItem();
                EventBus.getDefault().post(new CountHolder(currentItem));
            }
        });
    }


    /**
     * 初始化选项卡
     */
    public final void initTabs() {
        // Same create-once pattern as the banner: channels is loaded only when the loader is first
        // created.
        if (channelLoader == null) {
            channelLoader = new ChannelDataLoader(getContext());
            channels = channelLoader.getMenuWraps();
        }

        // With no channels, no adapter or tab strip is installed and the pager stays empty.
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }

        // The first channel's title is set up front because the page-change listener only reports
        // later selections, not the initial page.
        setTitle(channels.get(0).getCurrentItem().primary.title);
        final MenuFragmentPagerAdapter adapter = new MenuFragmentPagerAdapter(getChildFragmentManager(), channels);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter is built from the same channels list, so a pager position is also
                // its channels index.
                final String title = channels.get(position).getCurrentItem().primary.title;
                setTitle(title);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final TabNavigator commonNavigator = new TabNavigator(getActivity());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new TabNavigatorAdapter() {
            @Override
            public int getCount() {
                return channels.size();
            }

            @Override
            public TabTitleView getTitleView(final Context context, final int index) {
                final TabTitleContainer container = new TabTitleContainer(context);
                // Inflated without a parent, then wrapped in the container that the navigator
                // places in the strip.
                final View view = LayoutInflater.from(context).inflate(R.layout.item_tabs, null);
                final ImageView imageView = view.findViewById(R.id.imgTabs);
                final TextView textView = view.findViewById(R.id.txTabs);
                final String title = channels.get(index).getCurrentItem().primary.title;
                textView.setText(title);
                // Titles longer than two characters get the wide icon, for example a
                // three-character title uses icon_tabs; a title of two or fewer characters, or an
                // empty one, uses icon_tabs_small.
                if (!TextUtils.isEmpty(title) && title.length() > 2) {
                    imageView.setImageResource(R.drawable.icon_tabs);
                } else {
                    imageView.setImageResource(R.drawable.icon_tabs_small);
                }
                container.setContentView(view);
                // 13 dp of horizontal padding on each side, converted to pixels for the current
                // screen density.
                container.setPadding(DensityUtil.dp2px(getContext(), 13), 0, DensityUtil.dp2px(getContext(), 13), 0);
                container.setOnPagerTitleChangeListener(new TabTitleContainer.TabTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Deselected style: grey 18 text in normal weight; the icon is made
                        // INVISIBLE rather than GONE, so it keeps its space and the tab width does
                        // not jump when the selection changes.
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                        textView.setTextSize(18);
                        imageView.setVisibility(View.INVISIBLE);
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected style: pink 23 bold text with the icon shown.
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF51B4));
                        textView.setTextSize(23);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float scale, boolean below) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float scale, boolean below) {

                    }
                });
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the final parameter captured when this title view was built, so
                        // each tab moves the pager to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });

                return container;
            }

            @Override
            public TabIndicator getIndicator(Context context) {
                return null;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(tabIndicator, viewPager);
    }

    public final void initViews(View view) {
        mineButton = view.findViewById(R.id.tvMine);
        bannerView = view.findViewById(R.id.banner);
        viewPager = view.findViewById(R.id.viewPager);
        refreshLayout = view.findViewById(R.id.refresh);
        tabIndicator = view.findViewById(R.id.tabLayout);

        // The top button opens the user's works screen after storage permission is granted.
        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorks();
                setTitle("我的作品");
            }
        });
    }


    public final void openWorks() {
        // WorksActivity starts only from the success callback; a denial shows the message the
        // helper passes in.
        PermissionHelper.requestStoragePermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void success() {
                startActivity(new Intent(getActivity(), WorksActivity.class));
            }

            @Override
            public void onDenied(String message) {
                ToastUtils.show3(message);
            }
        });
    }

    /**
     * 申请相机权限
     */
    public final void openCamera() {
        // AlbumCameraActivity starts only once camera permission is granted; it reads the
        // LocalResourceState that the banner click has already filled.
        PermissionHelper.requestCameraPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void success() {
                final Intent intent = new Intent(getActivity(), AlbumCameraActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String message) {
                ToastUtils.show3(message);
            }
        });
    }
}
