/*
 * Runs the main screen. It has a fixed bottom bar with home and effect buttons and an edit
 * shortcut, a second row of tabs built from server menus, and one fragment container. Both bars
 * look up or create fragments in fragmentMap, keyed by TabModel, show the chosen one and hide the
 * rest, and record it in currentTab and currentTabIndex. User-driven switches raise
 * tabSwitchCount, and a pending ad is shown when that counter equals AppStateManager's count and
 * the network is up. EventBus events restart the handshake, open the login-expired dialog, rebuild
 * tabs after a config change and swap the tab bar for the edit GIF button.
 */
package com.dradera.app.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dradera.app.App;
import com.dradera.app.fragments.WebFragment;
import com.dradera.app.model.TabModel;
import com.dradera.app.view.TabTextView;
import com.dradera.basead.AdPlatform;
import com.dradera.basead.AdType;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menu.model.NewMenuModel;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.MenuWrap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import sdk.core.ads.AdLauncher;
import ads.core.callback.AdCallback;
import sdk.core.adbase.model.AdObject;
import analytics.AnalyticsReporter;
import app.base.BaseActivity;
import app.session.events.ForegroundEvent;
import app.session.events.StatusEvent;
import app.session.events.OmcConfigEvent;
import app.ui.dialog.InterstitialAdDialog;
import lib.app.main.dialog.MenuAdDialog;
import app.debug.model.QuickEditEvent;
import app.debug.model.FlagHolder;
import app.debug.ui.AdTabFragment;
import app.debug.ui.EffectFragment;
import app.debug.ui.ExtraTabFragment;
import app.debug.ui.HomeFragment;
import app.debug.ui.PersonalCenterFragment;
import app.debug.ui.SourceFragment;
import app.debug.ui.WebTabFragment;
import app.login.manager.UserSession;
import sdk.core.report.AdRecorder;
import sdk.core.main.helper.AppStateManager;
import lib.app.main.manager.PopupMenuLoader;
import lib.app.main.manager.TabMenuManager;
import app.support.handshake.HandshakeManager;
import app.util.NetworkMonitor;
import app.util.SchemeRouter;
import app.widget.view.TabIconDrawable;
import ad.check.AdChecker;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import lib.app.tracking.AdTracker;
import lib.app.tracking.SessionCleaner;
import lib.app.utils.android.ActivityUtils;
import common.util.Logger;
import lib.image.loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends BaseActivity {

    /**
     * -1 means no index chosen. The fixed bar sets 0 for home and 1 for the effect tab. selectTab
     * sets the position in tabs instead, where 1 is the first menu tab once buildTabs has run.
     */
    private int currentTabIndex = -1;
    /**
     * Counts user-driven tab switches and edit taps, and is only ever incremented. The checks
     * compare it for equality with AppStateManager's count, so with a count of 3 the pending ad
     * fires on the third switch and not on the fourth.
     */
    private int tabSwitchCount;
    // 缓存fragment
    private Map<TabModel, Fragment> fragmentMap = new HashMap<>();

    /**
     * Holds the inflated menu tab views; refreshTabs empties and refills it on every rebuild.
     */
    private ViewGroup tabContainer;
    /**
     * Holds [home, effect] after initViews, then refreshTabs replaces it with buildTabs's list:
     * [home, menu tabs..., personal center].
     */
    private List<TabModel> tabs;
    // The shown tab; the effect tab is not among the menu tabs refreshTabs builds, so both bars test this.
    private TabModel currentTab;
    /**
     * Kept apart from tabs because buildTabs puts no effect tab in its list; showCurrentFragment
     * maps index 1 to this model.
     */
    private TabModel effectTab;
    /**
     * Replaced on every buildTabs call.
     */
    private TabMenuManager menuManager;

    /**
     * Created on the first checkPopupAd call; popupWraps caches its menu wraps from then on, so
     * later checks reuse the same list.
     */
    private PopupMenuLoader popupHelper;
    private List<MenuWrap> popupWraps;

    /**
     * The fixed bottom bar. A click anywhere on it selects home, and onShowEditIcon hides it while
     * the edit GIF button is shown.
     */
    private LinearLayout tabsLayout;
    private ImageView mainIcon;
    private TextView mainText;
    private ImageView editIcon;
    private LinearLayout effectLayout;
    private ImageView effectIcon;
    private TextView effectText;
    private LinearLayout editGifLayout;
    private ImageView editGifIcon;

    @Override
    public boolean hasInsetLayout() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Drops the support library's saved fragment state before super.onCreate can restore it.
        // fragmentMap starts empty, so restored fragments would not be in it and would never be
        // hidden by the show/hide loops.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar, applied only on API 21 and above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);

        tabContainer = findViewById(R.id.layout_tabs);


        // initViews finds the bar views, sets effectTab and shows home through the fixed bar.
        // refreshTabs then replaces tabs and selects its first entry with a programmatic click.
        initViews();
        // The tab bar from the menus the app already holds; a changed handshake rebuilds it.
        refreshTabs();

        // 初始化App侧服务
        App.getInstance().initMainProcess();

        // Runs on each creation of this activity; the popup wraps themselves are read only once
        // per instance.
        checkPopupAd();
        SessionCleaner.clean();

        // Registered before the handshake starts below, so events posted while it runs reach the
        // @Subscribe methods; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // 握手
        HandshakeManager.getInstance().start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 10004, the mini-program page opened from selectTab, are only
        // passed to super.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        // Unregisters first so no event handler touches this activity's views after destruction
        // begins.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not just the first, so an intent set while this screen was in
        // the background is still started.
        launchPendingActivity();

    }

    @Subscribe
    public void onIntoForeground(ForegroundEvent event) {
        // Each return to the foreground starts the handshake again, in addition to the start in
        // onCreate.
        HandshakeManager.getInstance().start();
    }

    @Subscribe
    public void onLoginOut(StatusEvent event) {
        // Only the login-expired code opens the dialog; other StatusEvent codes are ignored.
        if (event.code == StatusEvent.LOGIN_EXPIRED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("账号信息已失效，请重新登录！");
            // Cancel only closes the dialog; a button press dismisses an AlertDialog by default.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm opens the login screen through UserSession's intent; nothing else
                    // changes here.
                    Intent intent = UserSession.getInstance().getLoginIntent(getActivity());
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }

    private void launchPendingActivity() {
        // 优先处理唤醒开屏
        if (AppStateManager.getInstance().wakeUp) {
            // While a wake-up splash is pending, the launch intent is left in place, so a later
            // resume can still start it.
            Logger.info("首页", "优先处理唤醒开屏");
            return;
        }
        // 启动应用页面
        if (App.getInstance().getLaunchIntent() != null) {
            // Runs once: clearing the intent afterwards keeps the next onResume from starting it
            // again. alphain with hold fades the new screen in over this one.
            startActivity(App.getInstance().getLaunchIntent());
            overridePendingTransition(R.anim.alphain, R.anim.hold);
            App.getInstance().setLaunchIntent(null);
        }
    }

    private void initViews() {
        currentTabIndex = -1;

        tabsLayout = findViewById(R.id.lvTabs);
        LinearLayout mainLayout = findViewById(R.id.lvMain);
        mainIcon = findViewById(R.id.ivMain);
        mainText = findViewById(R.id.tvMain);
        editIcon = findViewById(R.id.lvEdit);

        effectLayout = findViewById(R.id.lvEffect);
        effectIcon = findViewById(R.id.ivEffect);
        effectText = findViewById(R.id.tvEffect);

        editGifLayout = findViewById(R.id.lvEditGif);
        editGifIcon = findViewById(R.id.ivEditGif);

        // Each edit tap counts as a switch. If this tap makes the counter equal the count and the
        // network is up, the pending ad is shown and no quick-edit event is posted; otherwise
        // postTabEvent posts it. With a count of 2, the tap that raises tabSwitchCount from 1 to 2
        // shows the ad only.
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSwitchCount++;
                if (AppStateManager.getInstance().getCount() == tabSwitchCount && NetworkMonitor.getInstance().isConnected()) {
                    showAdIfNeeded();
                } else {
                    postTabEvent();
                }
                String type = "制作";
                AnalyticsReporter.report("tab_bar_click100", type);
            }
        });

        editGifIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF button hides itself and restores the fixed tab bar, then handles the tap
                // exactly as editIcon does.
                editGifLayout.setVisibility(View.INVISIBLE);

                tabsLayout.setVisibility(View.VISIBLE);

                tabSwitchCount++;
                if (AppStateManager.getInstance().getCount() == tabSwitchCount && NetworkMonitor.getInstance().isConnected()) {
                    showAdIfNeeded();
                } else {
                    postTabEvent();
                }
                String type = "制作";
                AnalyticsReporter.report("tab_bar_click100", type);

            }
        });

        // The icons and colours update even when home is already shown, so the selected GIF
        // replays. The switch, the counter and the ad check run only when currentTab is not
        // tabs.get(0).
        tabsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMainTab(true);
                updateEffectTab(false);
                if (currentTab != tabs.get(0)) {
                    currentTabIndex = 0;

                    showCurrentFragment();

                    tabSwitchCount++;
                    showAdIfNeeded();
                }

                String type = "首页";
                AnalyticsReporter.report("tab_bar_click100", type);
            }
        });

        // Mirrors the home handler; index 1 is what makes showCurrentFragment pick effectTab.
        effectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMainTab(false);
                updateEffectTab(true);
                if (currentTab != effectTab) {
                    currentTabIndex = 1;

                    showCurrentFragment();

                    tabSwitchCount++;
                    showAdIfNeeded();
                }

                String type = "特效";
                AnalyticsReporter.report("tab_bar_click100", type);

            }
        });

        ImageLoader.getInstance().display(R.drawable.onceadd,  editGifIcon,null);


        // The initial list. refreshTabs later replaces tabs.get(0) with a new home model, while
        // effectTab stays in place.
        TabModel tab1 = new TabModel();
        tab1.fragmentClass = HomeFragment.class;

        TabModel tab2 = effectTab = new TabModel();
        tab2.fragmentClass = EffectFragment.class;

        tabs = new ArrayList<>(Arrays.asList(tab1, tab2));


        // Sets the icons before showCurrentFragment creates HomeFragment, so the bar matches the
        // first fragment shown.
        currentTabIndex = 0;
        updateMainTab(true);
        updateEffectTab(false);
        showCurrentFragment();

    }


    private void showCurrentFragment() {
        // currentTabIndex must be 0 (home, first in both tab lists) or 1 (the effect tab) here.
        TabModel tabItem = currentTab = currentTabIndex == 1 ? effectTab : tabs.get(currentTabIndex);
        // A first visit creates the fragment from fragmentClass and fragmentArgs and caches it.
        // Later visits reuse it, so its state survives switches.
        Fragment fragment = fragmentMap.get(tabItem);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = Fragment.instantiate(this, tabItem.fragmentClass.getName(), tabItem.fragmentArgs);
            transaction.add(R.id.fragment_container, fragment);
            fragmentMap.put(tabItem, fragment);

        }
        // Every other cached fragment is hidden, not removed, which keeps its views and state.
        Set<Map.Entry<TabModel, Fragment>> entrySet = fragmentMap.entrySet();
        for (Map.Entry<TabModel, Fragment> entry : entrySet) {
            Fragment tempFragment = entry.getValue();
            if (fragment == tempFragment) {
                transaction.show(tempFragment);
            } else {
                transaction.hide(tempFragment);
            }
        }
        // commitAllowingStateLoss lets the switch commit even after state is saved; that lost
        // state is never needed, since onCreate drops saved fragments anyway.
        transaction.commitAllowingStateLoss();

        String type;
        // Picks the analytics label from the index: 0 is home, 1 is effect, any other value gets a
        // generic label.
        if (currentTabIndex == 0) {
            type = "首页展示";
        } else if (currentTabIndex == 1) {
            type = "特效展示";
        } else {
            type = "展示";
        }
        AnalyticsReporter.report("home_view_show100", type);
    }

    private void updateMainTab(boolean isSelected) {
        // Selected uses pink text and a GIF icon played once through loadGifIcon; unselected uses
        // grey text and a static drawable.
        int textColorResId = isSelected ? R.color.color_FF51B4 : R.color.color_666666;
        mainText.setTextColor(ContextCompat.getColor(this, textColorResId));

        int imageResId = isSelected ? R.drawable.shouyeonce : R.drawable.icon_main_nor;

        if (isSelected) {
            loadGifIcon(imageResId,  mainIcon);
        } else {
            ImageLoader.getInstance().display(imageResId,  mainIcon,null);
        }

    }

    private void updateEffectTab(boolean isSelected) {
        int textColorResId = isSelected ? R.color.color_FF51B4 : R.color.color_666666;
        effectText.setTextColor(ContextCompat.getColor(this, textColorResId));

        int imageResId = isSelected ? R.drawable.texiao : R.drawable.icon_effect_nor;

        if (isSelected) {
            loadGifIcon(imageResId,  effectIcon);
        } else {
            ImageLoader.getInstance().display(imageResId,  effectIcon,null);
        }
    }

    private void showAdIfNeeded() {
        // The test is equality, not >=, so once tabSwitchCount passes the count, and while the
        // count stays the same, no further pending ad is shown from here.
        if (AppStateManager.getInstance().getCount() == tabSwitchCount && NetworkMonitor.getInstance().isConnected()) {
            AppStateManager.getInstance().showPending(getActivity());
        }
    }

    private void postTabEvent() {
        // Both fixed-bar indexes post the same QuickEditEvent. Any other index posts nothing, for
        // example 2 after selectTab chose a menu tab.
        if (currentTabIndex == 0) {
            EventBus.getDefault().post(new QuickEditEvent());
        } else if (currentTabIndex == 1) {
            EventBus.getDefault().post(new QuickEditEvent());
        }
    }

    private void loadGifIcon(int resourceId, ImageView imageView) {
        // Glide binds the load to this activity's lifecycle and decodes the resource as an
        // animated GIF.
        Glide.with(this)
                .asGif()
                .load(resourceId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model
                            , Target<GifDrawable> target,
                                                boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model,
                                                   Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // A loop count of 1 makes the selection animation play once and stop.
                        // Returning false in both callbacks keeps Glide's default handling, so the
                        // drawable is still set into the view.
                        if (resource instanceof GifDrawable) {
                            resource.setLoopCount(1); // 设置循环次数为1
                        }
                        return false;
                    }
                })
                .into(imageView);
    }


    @Subscribe
    public void onOmcRequestSuccess(OmcConfigEvent event) {
        Logger.info("首页", "onOmcRequestSuccess: " + event.changed + ", " + event.firstConfig);
        // Rebuilds only for a changed or first config. Fragments are cleared first so the old
        // tabs' fragments do not stay in the container.
        if (event.changed || event.firstConfig) {
            clearFragments();
            refreshTabs();
        }
    }

    private List<TabModel> buildTabs() {
        List<TabModel> model = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Each call builds a new TabMenuManager and reads its menus. A null or empty list yields
        // only home and personal center.
        menuManager = new TabMenuManager(this);
        ArrayList<NewMenuModel> info = menuManager.getMenuModels();
        if (info != null && !info.isEmpty()) {
            for (NewMenuModel menu : info) {
                TabModel tab = new TabModel();
                model.add(tab);
                // With attachToRoot false, the view gets tabContainer's layout params but is added
                // later, in refreshTabs.
                View tabView = layoutInflater.inflate(R.layout.tab_item_view, tabContainer, false);
                tab.tabView = tabView;
                tab.icon = new TabIconDrawable(this, tabView, menu);
                // Needs at least one item. Titles come from the first two items, or the first
                // twice: items "A","B" give {A, B}, only "A" gives {A, A}.
                String tabName1 = menu.items.get(0).primary.title;
                String tabName2 = menu.items.size() > 1 ? menu.items.get(1).primary.title : menu.items.get(0).primary.title;
                tab.titles = new String[]{tabName1, tabName2};

                // The first item's goto_url picks the fragment: the tab1 prefix gives
                // AdTabFragment, the tab2 prefix gives ExtraTabFragment, an applet URL gives
                // SourceFragment, and anything else gives a web tab with its arguments.
                String schema = menu.items.get(0).primary.goto_url;
                if (SchemeRouter.getInstance().startsWithPrefix(schema, "https://com.album.xuancai/tab?type=tab1")) {
                    tab.fragmentClass = AdTabFragment.class;
                } else if (SchemeRouter.getInstance().startsWithPrefix(schema, "https://com.album.xuancai/tab?type=tab2")) {
                    tab.fragmentClass = ExtraTabFragment.class;
                } else {
                    if (SchemeRouter.getInstance().isAppletUrl(schema)) {
                        tab.fragmentClass = SourceFragment.class;

                        // Cached now only to carry its URL. selectTab finds it and opens
                        // MinProgramWebActivity instead of showing it, and clearFragments skips it
                        // because it is not added.
                        SourceFragment fragment = new SourceFragment();
                        fragment.setTargetUrl(schema);
                        fragmentMap.put(tab, fragment);
                    } else {
                        tab.fragmentClass = WebTabFragment.class;
                        tab.fragmentArgs = WebFragment.createArguments(schema, tabName1);
                    }
                }
                tab.menuModel = menu;
            }
        }

        // Home goes in at index 0 and personal center at the end, so two menus give [home, menu1,
        // menu2, personal center].
        TabModel tab1 = new TabModel();
        model.add(0, tab1);
        View tabView = layoutInflater.inflate(R.layout.tab_item_view, tabContainer, false);
        tab1.tabView = tabView;
        tab1.icon = ContextCompat.getDrawable(this,R.drawable.tab_main);
        tab1.titles = new String[]{"主功能tab", "主功能tab"};
        tab1.fragmentClass = HomeFragment.class;

        TabModel tab2 = new TabModel();
        model.add(tab2);
        View tabView2 = layoutInflater.inflate(R.layout.tab_item_view, tabContainer, false);
        tab2.tabView = tabView2;
        tab2.icon = ContextCompat.getDrawable(this,R.drawable.tab_main);
        tab2.titles = new String[]{"个人中心", "个人中心"};
        tab2.fragmentClass = PersonalCenterFragment.class;


        return model;
    }

    private void updateTabRedDot(TabModel tab) {
        // Only menu tabs have badges; for home and personal center the badge views are left
        // untouched.
        NewMenuModel menu = tab.menuModel;
        if (menu == null) {
            return;
        }
        View tabView = tab.tabView;
        boolean redDot = false;
        boolean redText = false;
        // A badge appears only if AdChecker passes for item 0 and that item is not marked read
        // locally. The style picks a red dot or red text, each named in English or Chinese; any
        // other style shows neither.
        boolean hasReadState = AdChecker.check(menu, 0);
        if (hasReadState) {
            String badge = menu.items.get(0).secondary.style;
            boolean localReadState = menu.items.get(0).local_is_read;
            if (!localReadState) {
                if ("RedDot".equals(badge) || "只有红点".equals(badge)) {
                    redDot = true;
                } else if ("TextOnRed".equals(badge) || "红底文字".equals(badge)) {
                    String title = menu.items.get(0).secondary.title;
                    TextView redTextView = tabView.findViewById(R.id.tv_red_text);
                    redTextView.setText(title);
                    // The text badge is visible only when its title is non-empty.
                    redText = !TextUtils.isEmpty(title);
                }
            }
        }
        View redDotView = tabView.findViewById(R.id.tv_red_dot);
        // Both views are set on every call, so a badge that was read gets hidden; INVISIBLE keeps
        // its layout space.
        redDotView.setVisibility(redDot ? View.VISIBLE : View.INVISIBLE);
        View redTextView = tabView.findViewById(R.id.tv_red_text);
        redTextView.setVisibility(redText ? View.VISIBLE : View.INVISIBLE);
    }

    private void refreshTabs() {
        // Reset to -1: no tab of the new list is shown yet, so the programmatic click on tab 0 in
        // activateTabView is not dropped by the check in selectTab.
        currentTabIndex = -1;
        tabs = buildTabs();
        tabContainer.removeAllViews();
        for (TabModel tab : tabs) {
            View tabView = tab.tabView;
            // Each listener captures its own iteration's tab. keepState is false only for the view
            // activateTabView is clicking, so a programmatic selection does not count toward the
            // ad.
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepState = v != currentTabView;
                    selectTab(tab, keepState);
                }
            });
            tabContainer.addView(tabView);
            // The icon and titles are applied after the view is added, then the badge state is
            // refreshed.
            ImageView tabIconView = tabView.findViewById(R.id.iv_tab_icon);
            TabTextView tabTextView = tabView.findViewById(R.id.tv_tab_text);
            tabIconView.setImageDrawable(tab.icon);
            tabTextView.setTitles(tab.titles[0], tab.titles[1]);
            updateTabRedDot(tab);
        }
        // Selects the first entry, home, through its own click listener.
        activateTabView(tabs.get(0).tabView);
    }

    /**
     * Set only while activateTabView clicks a view, and null otherwise, so the listeners can tell
     * a programmatic click from a user tap.
     */
    private View currentTabView;

    private void activateTabView(View tabView) {
        currentTabView = tabView;
        // performClick runs the listener synchronously, so currentTabView is still set when the
        // listener compares against it.
        tabView.performClick();
        // 需要重置一下
        tabView.post(new Runnable() {
            // The posted reset runs after the current message, so later user taps on the same view
            // count as real switches.
            @Override
            public void run() {
                currentTabView = null;
            }
        });
    }

    private static void showPopupAd(MenuWrap menuWrap, final Activity activity) {
        // Static, so it touches only the activity it is given. The ad type of the current item
        // picks the loading path.
        AdType adType = menuWrap.getCurrentItemWrap().getAdType();
        // INTERACTION ads load directly through AdLauncher on the csj platform. All
        // other types go through AdManager and a MenuAdDialog.
        if (adType != null && adType.type == AdType.Type.INTERACTION) {
            // Width comes from the small-screen dimension, and height is passed as 0.
            int width = activity.getResources().getDimensionPixelSize(R.dimen.imf_screen_small_width);
            ZlAdSize zlAdSize = new ZlAdSize(width, 0);
            // The showing flag is set before loading and cleared only in onError or onDismiss.
            InterstitialAdDialog.showing = true;
            // Loads an interstitial for this wrap's pid on the csj platform, with callbacks for
            // its lifecycle.
            AdLauncher.showInterstitial(activity, zlAdSize, menuWrap.getPid(), null, AdPlatform.csj,
                    new AdCallback() {
                        @Override
                        public void onError(int code, String message) {
                            // Clears the flag on error so it does not stay set after a failed
                            // load.
                            InterstitialAdDialog.showing = false;
                            Logger.error("插屏广告", "出错啦, code: " + code + ", msg: " + message);
                        }

                        @Override
                        public void onDismiss(AdObject ad) {
                            Logger.info("插屏广告", "插屏消失");
                            InterstitialAdDialog.showing = false;
                        }

                        @Override
                        public void onClick(AdObject ad) {
                            Logger.info("插屏广告", "点击插屏广告");
                            AdTracker.trackClick(ad);
                            AdRecorder.recordClick(ad);
                        }

                        @Override
                        public void onShow(AdObject ad) {
                            Logger.info("插屏广告", "插屏展示成功");
                            // On show, it saves the show time for this menu wrap, then tracks and
                            // records the impression.
                            InterstitialAdDialog.saveShowTime(menuWrap);
                            AdTracker.trackShow(ad);
                            AdRecorder.recordShow(ad);
                        }
                    }
            );
        } else {
            Logger.debug("插屏弹窗日志", "开始加载: " + menuWrap);
            // Builds a single request sized from the small-screen width and height dimensions.
            AdRequest.AdRequestBuilder requestBuilder = new AdRequest.AdRequestBuilder(menuWrap, activity);
            int width = activity.getResources().getDimensionPixelSize(R.dimen.imf_screen_small_width);
            int height = activity.getResources().getDimensionPixelSize(R.dimen.imf_screen_small_height);
            requestBuilder.setAdSize(new ZlAdSize(width, height));
            AdManager.getInstance().requestAds(Collections.singletonList(requestBuilder.build()))
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(MenuRequestResult t) {
                            Logger.debug("插屏弹窗日志", "加载成功: " + t.isRequestSuccess());
                            // The result arrives later, so the dialog is shown only if the
                            // activity is still alive and the request succeeded; errors are only
                            // logged.
                            if (!ActivityUtils.isDestroyed(activity) && t.isRequestSuccess()) {
                                new MenuAdDialog(activity, menuWrap).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug("插屏弹窗日志", "加载失败: " + e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void checkPopupAd() {
        // Created lazily; after the first call popupWraps is not reloaded.
        if (popupHelper == null) {
            popupHelper = new PopupMenuLoader(getActivity());
            popupWraps = popupHelper.getMenuWraps();
        }
        boolean canShow = InterstitialAdDialog.canShow(popupWraps);
        Logger.log("启动弹窗检测 => 展示插屏弹窗: " + canShow);
        Logger.info("插屏弹窗日志", "可以展示: " + canShow);
        if (canShow) {
            // Only the first wrap is shown, once canShow approves the list.
            MenuWrap menuWrap = popupWraps.get(0);
            showPopupAd(menuWrap, this);
        }
    }

    private void selectTab(TabModel tab, boolean keepState) {
        // Looked up before any other check, so a cached SourceFragment cuts the switch short.
        Fragment fragment = fragmentMap.get(tab);
        int newIndex = tabs.indexOf(tab);

        if (fragment instanceof SourceFragment) {
            String sourceUrl = ((SourceFragment) fragment).getTargetUrl();
            Intent intent = MinProgramWebActivity.createIntent(this, sourceUrl);
            // Opens the mini-program page with request code 10004. currentTab, the selected views
            // and the badges stay unchanged.
            startActivityForResult(intent, 10004);
            return;
        }
        // Re-selecting the shown tab does nothing more, and does not count toward the ad.
        if (tab == currentTab) {
            return;
        }
        // Sets the selected state on every tab view, so only the chosen one is drawn as selected.
        for (TabModel model : tabs) {
            model.tabView.setSelected(model == tab);
        }
        if (tab.menuModel != null) {
            // The first visit to a tab with an unread, eligible badge marks item 0 as read locally
            // and hides the badge.
            if (!tab.menuModel.items.get(0).local_is_read && AdChecker.check(tab.menuModel, 0)) {
                tab.menuModel.items.get(0).local_is_read = true;
                updateTabRedDot(tab);
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Creates, caches and shows or hides fragments exactly as showCurrentFragment does.
        if (fragment == null) {
            fragment = Fragment.instantiate(this, tab.fragmentClass.getName(), tab.fragmentArgs);
            transaction.add(R.id.fragment_container, fragment);
            fragmentMap.put(tab, fragment);
        }
        Set<Map.Entry<TabModel, Fragment>> entrySet = fragmentMap.entrySet();
        for (Map.Entry<TabModel, Fragment> entry : entrySet) {
            Fragment tempFragment = entry.getValue();
            if (fragment == tempFragment) {
                transaction.show(tempFragment);
            } else {
                transaction.hide(tempFragment);
            }
        }
        transaction.commitAllowingStateLoss();
        // The index is the position in tabs, so personal center gets the last position.
        currentTabIndex = newIndex;
        currentTab = tab;
        // Only user taps (keepState true) raise the counter and may show the pending ad.
        if (keepState) {
            tabSwitchCount++;
            showAdIfNeeded();
        }
    }

    private void clearFragments() {
        // Removes only added fragments, then clears the map after the commit so the next
        // selections create fresh fragments.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Set<Map.Entry<TabModel, Fragment>> entrySet = fragmentMap.entrySet();
        for (Map.Entry<TabModel, Fragment> entry : entrySet) {
            Fragment fragment = entry.getValue();
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        fragmentMap.clear();
    }

    @Subscribe
    public void onShowEditIcon(FlagHolder event) {
        // flag true swaps the fixed bar for the edit GIF button, and false restores it; INVISIBLE
        // keeps both in the layout.
        tabsLayout.setVisibility(event.flag ? View.INVISIBLE : View.VISIBLE);

        editGifLayout.setVisibility(event.flag ? View.VISIBLE : View.INVISIBLE);
    }
}
