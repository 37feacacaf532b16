/*
 * Builds a screen with a tab strip of channel titles bound to a pager that shows one
 * MenuPagerAdapter page per channel. bindContentView finds the two views, runs setupChannelTabs,
 * and then asks MenuManager to load the side menus for the activity. The channel list is loaded
 * once per fragment instance from ChannelDataLoader. Both the pager adapter and the tab adapter
 * read that one list, so their counts and their order always match.
 */
package app.debug.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.view.CustomViewPager;
import com.dradera.app.view.tablayout.MagicIndicator;
import com.dradera.menuwrap.bean.MenuWrap;

import app.cache.MenuManager;
import app.data.ChannelDataLoader;
import app.gallery.MenuPagerAdapter;
import app.widget.tab.MagicIndicatorHelper;
import app.widget.tab.navigator.TabNavigator;
import app.widget.tab.navigator.base.TabIndicator;
import app.widget.tab.navigator.base.TabNavigatorAdapter;
import app.widget.tab.navigator.base.TabTitleView;
import app.widget.tab.navigator.title.TabTitleContainer;
import common.util.CollectionUtils;
import common.util.DensityUtil;

import java.util.List;

public class FindFragment extends BaseLifecycleFragment {

    private MagicIndicator tabIndicator;
    private CustomViewPager viewPager;
    /**
     * Null before the first setupChannelTabs call; after that, each tab index is also the index of
     * its page.
     */
    private List<MenuWrap> channels;
    private ChannelDataLoader channelProvider;

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.fragment_find, null);
    }

    @Override
    public void bindContentView(View contentView, Bundle savedInstanceState) {
        tabIndicator = contentView.findViewById(R.id.tabLayout);
        viewPager = contentView.findViewById(R.id.viewPager);
        setupChannelTabs();

        // Runs after tab setup, and also when the channel list is empty, because setupChannelTabs
        // then simply returns.
        MenuManager.loadSideMenus(getActivity());
    }

    private void setupChannelTabs() {
        // The loader is created and read only on the first call; later calls reuse the stored
        // list.
        if (channelProvider == null) {
            channelProvider = new ChannelDataLoader(getContext());
            channels = channelProvider.getMenuWraps();
        }
        // With no channels, the pager gets no adapter and the indicator gets no navigator, so both
        // stay empty.
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }
        viewPager.setAdapter(new MenuPagerAdapter(getChildFragmentManager(), channels));
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabNavigator tabNavigator = new TabNavigator(getActivity());
        tabNavigator.setAdjustMode(false);
        tabNavigator.setAdapter(new TabNavigatorAdapter() {
            @Override
            public int getCount() {
                return channels.size();
            }

            @Override
            public TabTitleView getTitleView(Context context, final int index) {
                TabTitleContainer titleContainer = new TabTitleContainer(context);
                // Each tab is the item_tabs_find layout, placed in a container padded 13dp on the
                // left and right.
                View view = LayoutInflater.from(context).inflate(R.layout.item_tabs_find, null);
                final TextView titleView = view.findViewById(R.id.txTabs);
                titleView.setText(channels.get(index).getCurrentItem().primary.title);
                titleContainer.setContentView(view);
                titleContainer.setPadding(DensityUtil.dp2px(getContext(), 13), 0, DensityUtil.dp2px(getContext(), 13), 0);
                titleContainer.setOnPagerTitleChangeListener(new TabTitleContainer.TabTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // A selected tab gets white text at normal weight, and a deselected tab
                        // gets the colour resource in bold.
                        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF0948));
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean isLeftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean isLeftToRight) {

                    }
                });
                titleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is this tab's own position, captured as final, so a tap moves the
                        // pager to the matching channel page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleContainer;
            }

            @Override
            public TabIndicator getIndicator(Context context) {
                // No indicator is supplied, so the selection shows only through the title styling.
                return null;
            }
        });
        tabIndicator.setNavigator(tabNavigator);
        // Ties the pager's page changes to the tab strip's selection.
        MagicIndicatorHelper.bind(tabIndicator, viewPager);
    }

    @Override
    public void onFirstActive(Bundle savedInstanceState) {
        super.onFirstActive(savedInstanceState);
    }
}
