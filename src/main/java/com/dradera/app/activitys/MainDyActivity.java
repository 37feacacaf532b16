/*
 * Runs the app's main screen: a bottom tab bar whose tabs are the home feed first, then one tab
 * per server menu model, then the profile tab, each switching one shared fragment container.
 * Selecting a tab creates its fragment lazily, hides the others, applies a dark or light bar
 * theme, clears its red dot and reports analytics; applet tabs open a separate activity instead.
 * Start-up also checks for a popup ad, starts the handshake, and sends a one-time device and
 * battery report. The tabs, tabFragments, selectedIndex and selectedTabView fields are shared by
 * these steps. refreshTabs needs tabContainer and tabDivider to be set first, and EventBus config
 * events rebuild the tabs through removeFragments then refreshTabs.
 */
package com.dradera.app.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.fire.phoenix.FirePhoenix;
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
import com.dradera.zlhttp.core.ZlRequest;
import com.dradera.zlhttp.model.BaseModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import sdk.base.activity.stack.ActivityStack;
import ads.core.callback.AdCallback;
import sdk.core.adbase.model.AdObject;
import sdk.core.ads.AdLauncher;
import lib.app.utils.android.ActivityUtils;
import common.util.CollectionUtils;
import common.util.Logger;
import common.util.PrefStore;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import app.base.BaseActivity;
import app.session.events.ForegroundEvent;
import app.session.events.StatusEvent;
import app.session.events.OmcConfigEvent;
import app.ui.dialog.InterstitialAdDialog;
import lib.app.main.dialog.MenuAdDialog;
import app.debug.ui.FeedFragment;
import app.debug.ui.FindFragment;
import app.debug.ui.NewsFragment;
import app.debug.ui.ProfileFragment;
import app.debug.ui.SourceFragment;
import app.debug.ui.WebTabFragment;
import lib.app.tracking.AdTracker;
import sdk.core.main.helper.AppStateManager;
import app.menu.MenuHelper;
import lib.app.main.manager.PopupMenuLoader;
import app.login.manager.UserSession;
import app.cache.ExpiryTimer;
import app.cache.MenuManager;
import app.cache.XiaomanTaskManager;
import app.net.endpoints.ServerUrls;
import sdk.core.main.notify.RefreshEvent;
import app.support.handshake.HandshakeManager;
import app.util.CommonParams;
import app.util.NetworkMonitor;
import app.util.SchemeRouter;
import app.util.StatusBarUtils;
import app.util.ToastUtils;
import sdk.core.main.util.device.BatteryInfo;
import sdk.core.main.util.device.SecurityChecks;
import ad.check.AdChecker;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import sdk.core.report.AdRecorder;
import lib.app.tracking.SessionCleaner;
import analytics.AnalyticsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainDyActivity extends BaseActivity {
    /**
     * Index in tabs of the tab whose fragment is shown; -1 means none, so the first selectTab
     * after refreshTabs is never skipped by its same-index check.
     */
    public int selectedIndex = -1;

    /**
     * Built by buildTabs: the feed tab is always at index 0 and the profile tab always last, with
     * menu tabs between them.
     */
    public List<TabModel> tabs;
    public ViewGroup tabContainer;
    public View tabDivider;
    /**
     * Filled lazily by selectTab, except that buildTabs puts a SourceFragment here ahead of time
     * for applet tabs; selectTab sees that fragment and opens an activity without ever adding it
     * to the container.
     */
    public Map<TabModel, Fragment> tabFragments = new HashMap<>();

    public MenuHelper menuHelper;
    public PopupMenuLoader popupHelper;
    public List<MenuWrap> popupWraps;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    public long lastBackPressTime;
    /**
     * Counts only user tab taps (show true in selectTab) and is never reset, including by
     * refreshTabs; checkPendingNotice compares it with a count held by AppStateManager.
     */
    public int tabClickCount;

    /**
     * Set in onCreate from whether any activity resolves the home intent; it chooses both the
     * exitApp path and the back-press toast text.
     */
    public boolean canReturnHome = false;
    public Intent homeIntent = null;
    /**
     * Makes onResume load the bottom menus only once per activity instance.
     */
    public boolean firstResume = true;
    /**
     * reportSent marks a successful report without battery data, and batteryReportSent a
     * successful one with it; uploadDeviceStatus reads both to decide whether to send.
     */
    public boolean reportSent = false, batteryReportSent = false;
    public BroadcastReceiver batteryReceiver;
    /**
     * Set once the battery receiver is registered and never cleared, so stopBatteryMonitor may try
     * to unregister more than once.
     */
    public boolean receiverRegistered = false;

    /**
     * Non-null only while setSelectedTabView is simulating a click, so the tab click listener can
     * tell programmatic selections from user taps.
     */
    public View selectedTabView;

    /**
     * Static, so other code can ask whether a main screen currently exists; it is set before
     * super.onCreate and cleared in onDestroy.
     */
    public static boolean created;
    public static boolean isCreated() {
        return created;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With the saved fragment state removed, super.onCreate does not recreate old tab
        // fragments that tabFragments would not know about; selectTab then builds fresh ones.
        if (savedInstanceState != null) {
            // 丢弃系统保存的 Fragment 状态
            savedInstanceState.remove("android:support:fragments");
        }

        created = true;
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 检测当前设备能否回到桌面
        homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);

        // resolveActivity returns null when no activity handles the home intent, which leaves
        // canReturnHome false and makes exitApp kill the process instead.
        if (homeIntent.resolveActivity(getPackageManager()) != null) {
            canReturnHome = true;
        } else {
            canReturnHome = false;
        }

        setContentView(R.layout.activity_main_dy);

        // Both views must be found before refreshTabs: buildTabs inflates tab views against
        // tabContainer, and the first tab is selected synchronously, which runs applyTabTheme on
        // tabContainer and tabDivider.
        tabContainer = (ViewGroup) findViewById(R.id.layout_tabs);
        tabDivider = findViewById(R.id.tabDivider);
        refreshTabs();

        App.getInstance().initMainProcess();

        // Runs once per creation; the popup loader built here is kept and reused by later calls.
        checkPopupAd();

        SessionCleaner.clean();

        EventBus.getDefault().register(this);

        HandshakeManager.getInstance().start();


        // 监听电池的广播
        registerBatteryReceiver();

        PrefStore.getInstance().putBoolean("FEED_ACTIVE_ALERT_SHOW", false);

        logKeepAlive();
    }

    /**
     * Only logs the keepAlive result; nothing else here depends on it.
     */
    public final void logKeepAlive() {
        boolean keep = FirePhoenix.keepAlive();
        Logger.info("首页", "onCreate: FirePhoenix.keepAlive()=" + keep);
    }

    /**
     * The loader and its menu wraps are created on the first call only and cached in popupWraps;
     * when InterstitialAdDialog.canShow allows it, the first wrap in that list is the one shown.
     */
    public final void checkPopupAd() {
        if (popupHelper == null) {
            popupHelper = new PopupMenuLoader(getActivity());
            popupWraps = popupHelper.getMenuWraps();
        }
        final boolean show = InterstitialAdDialog.canShow(popupWraps);
        Logger.debug("插屏弹窗日志", "启动弹窗检测 => 展示插屏弹窗: " + show);
        Logger.info("插屏弹窗日志", "可以展示: " + show);
        if (show) {
            final MenuWrap menuWrap = popupWraps.get(0);
            // 展示
            showPopupAd(menuWrap, this);
        }
    }

    /**
     * Static and takes the activity as a parameter, so any activity can show the popup. An
     * INTERACTION ad type goes straight to a platform interstitial; any other type first requests
     * the ad through AdManager, then shows it in a MenuAdDialog.
     */
    public static void showPopupAd(final MenuWrap menuWrap, final Activity context) {
        AdType adType = menuWrap.getCurrentItemWrap().getAdType();
        if (adType != null && adType.type == AdType.Type.INTERACTION) { // 新插屏
            // 插屏广告，单独处理，不走自定义弹窗的流程
            int w = context.getResources().getDimensionPixelSize(R.dimen.imf_screen_small_width);
            // Only the width comes from a dimension here; the height is passed as 0, while the
            // dialog path below sets both sizes.
            ZlAdSize size = new ZlAdSize(w, 0);
            // The showing flag is raised before the request and lowered only in onDismiss or
            // onError, so it covers the whole time the interstitial is loading or on screen.
            InterstitialAdDialog.showing = true;
            AdLauncher.showInterstitial(context, size, menuWrap.getPid(), null, AdPlatform.csj, new AdCallback() {
                @Override
                public void onShow(AdObject zlAd) {
                    Logger.info("插屏广告", "插屏展示成功");
                    // The show time is saved only after a real show, so a failed load does not
                    // count against the popup's display limits.
                    InterstitialAdDialog.saveShowTime(menuWrap);
                    AdRecorder.recordShow(zlAd);
                    AdTracker.trackShow(zlAd);
                }

                @Override
                public void onDismiss(AdObject zlAd) {
                    Logger.info("插屏广告", "插屏消失");
                    InterstitialAdDialog.showing = false;
                }

                @Override
                public void onClick(AdObject zlAd) {
                    Logger.info("插屏广告", "点击插屏广告");
                    AdRecorder.recordClick(zlAd);
                    AdTracker.trackClick(zlAd);
                }

                @Override
                public void onFinish(AdObject zlAd) {

                }

                @Override
                public void onError(int code, String message) {
                    InterstitialAdDialog.showing = false;
                    Logger.error("插屏广告", "出错啦, code: " + code + ", msg: " + message);
                }
            }
            );
        } else {
            Logger.verbose("插屏弹窗日志", "开始加载: " + menuWrap);
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(menuWrap, context);
            int adWidth = context.getResources().getDimensionPixelSize(R.dimen.imf_screen_small_width);
            int adHeight = context.getResources().getDimensionPixelSize(R.dimen.imf_screen_small_height);
            builder.setAdSize(new ZlAdSize(adWidth, adHeight));
            AdManager.getInstance().requestAds(Collections.singletonList(builder.build()))
                    .subscribe(new Observer<MenuRequestResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.verbose("插屏弹窗日志", "加载失败: " + e);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(MenuRequestResult requestResult) {
                            Logger.verbose("插屏弹窗日志", "加载成功: " + requestResult.isRequestSuccess());

                            // The request finishes asynchronously, so the activity may already be
                            // destroyed; a dialog is only created for a live activity and a
                            // successful request.
                            if (!ActivityUtils.isDestroyed(context) && requestResult.isRequestSuccess()) {
                                // 仅弹窗
                                new MenuAdDialog(context, menuWrap).show();
                            }
                        }
                    });
        }
    }

    /**
     * Only delegates; the result of the applet activity started with request code 10004 is not
     * handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Three cases get the dark bar: the feed, the find tab, and any programmatic selection (show
     * false). All other tabs get the light bar, and isDark true asks for dark status-bar icons on
     * that light background.
     */
    public final void applyTabTheme(TabModel tab, Fragment fragment, boolean show) {
        boolean isDark = false; // 状态栏是否使用深色图标
        // Every indicator is hidden first, so after this method only the selected tab's indicator
        // is visible.
        hideAllIndicators();

        ImageView ivIndicator = (ImageView) tab.tabView.findViewById(R.id.ivIndicator);
        ivIndicator.setVisibility(View.VISIBLE);

        // 首页 和 发现页 单独处理(深色主题)
        if (fragment instanceof FeedFragment || !show || fragment instanceof FindFragment) {
            tabContainer.setBackgroundResource(R.color.black);
            tabDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.color_2F2F2F));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //修改底部导航栏颜色
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            }
            ivIndicator.setBackgroundResource(R.drawable.shape_main_indicator_spec);
        } else { // 浅色主题
            isDark = true;
            tabContainer.setBackgroundResource(R.color.color_F7F7F7);
            tabDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.color_DEDEDE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //修改底部导航栏颜色
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_F7F7F7));
            }
            ivIndicator.setBackgroundResource(R.drawable.shape_main_indicator);
        }

        StatusBarUtils.setStatusBarDarkMode(isDark, getActivity());
    }

    /**
     * Walks every tab in tabs, so it needs refreshTabs to have built the list first.
     */
    public final void hideAllIndicators() {
        for (TabModel t : tabs) {
            ImageView ivIndicator = (ImageView) t.tabView.findViewById(R.id.ivIndicator);
            ivIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes only fragments that were actually added, which skips applet SourceFragments, then
     * empties the map so the next selectTab creates new fragments. It allows state loss because
     * config events can arrive after the state is saved.
     */
    public final void removeFragments() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Map.Entry<TabModel, Fragment> entry : tabFragments.entrySet()) {
            Fragment fragment = entry.getValue();
            if (fragment != null && fragment.isAdded()) {
                ft.remove(fragment);
            }
        }
        ft.commitAllowingStateLoss();
        tabFragments.clear();
    }

    /**
     * If the home screen resolves, the app is only sent to the background; if starting it throws,
     * or no home activity exists, the process is killed. The no-home path finishes all tracked
     * activities first.
     */
    public final void exitApp() {
        if (canReturnHome) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // 尝试退出
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } else {
            // 尝试退出
            ActivityStack.finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    /**
     * Also replaces menuHelper and, for applet tabs, writes into tabFragments, so it must run
     * after removeFragments when tabs are rebuilt. Each menu model needs at least one item,
     * because items.get(0) is read without a check.
     */
    public final List<TabModel> buildTabs() { //初始化tab数据
        List<TabModel> list = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        menuHelper = new MenuHelper(this);

        ArrayList<NewMenuModel> menus = menuHelper.getMenuModels();
        if (menus != null && !menus.isEmpty()) {
            for (NewMenuModel menu : menus) {
                final TabModel tab = new TabModel();
                list.add(tab);
                tab.tabView = inflater.inflate(R.layout.tab_item_view, tabContainer, false);
                String title0 = menu.items.get(0).primary.title;
                // The second title falls back to the first: a menu with one item titled X gets the
                // titles {X, X}.
                String title1 = menu.items.size() > 1 ? menu.items.get(1).primary.title : menu.items.get(0).primary.title;
                tab.titles = new String[]{title0, title1};
                final String tabUrl = menu.items.get(0).primary.goto_url;

                // The URL checks run in a fixed order: news prefix, then find prefix, then applet
                // URL, and anything else becomes a web tab carrying its URL and first title as
                // arguments.
                if (SchemeRouter.getInstance().startsWithPrefix(tabUrl, "https://com.album.xuancai/tab?type=news")) {
                    tab.fragmentClass = NewsFragment.class;
                } else if (SchemeRouter.getInstance().startsWithPrefix(tabUrl, "https://com.album.xuancai/tab?type=find")) {
                    tab.fragmentClass = FindFragment.class;
                    setTabTextColor(tab, R.color.text_tab_spec);
                } else if (SchemeRouter.getInstance().isAppletUrl(tabUrl)) {
                    tab.fragmentClass = SourceFragment.class;
                    SourceFragment sourceFragment = new SourceFragment();
                    sourceFragment.setTargetUrl(tabUrl);
                    tabFragments.put(tab, sourceFragment);
                } else {
                    tab.fragmentClass = WebTabFragment.class;
                    tab.fragmentArgs = WebFragment.createArguments(tabUrl, title0);
                }
                tab.menuModel = menu;
            }

        }

        final TabModel tabFeed = new TabModel();//首页
        // The feed tab is inserted at index 0 after the menu loop and the profile tab is appended
        // last; for example, two menu tabs give a list of four with the feed at 0 and profile at
        // 3.
        list.add(0, tabFeed);
        tabFeed.tabView = inflater.inflate(R.layout.tab_item_view, tabContainer, false);
        tabFeed.titles = new String[]{"首页", "首页"};
        tabFeed.fragmentClass = FeedFragment.class;
        setTabTextColor(tabFeed, R.color.text_tab_spec);

        final TabModel tabProfile = new TabModel(); //我的
        list.add(tabProfile);
        tabProfile.tabView = inflater.inflate(R.layout.tab_item_view, tabContainer, false);
        tabProfile.titles = new String[]{"我的", "我的"};
        tabProfile.fragmentClass = ProfileFragment.class;
        return list;
    }

    /**
     * A pending wake-up skips the launch intent and leaves it stored; otherwise the stored launch
     * intent is started once and then cleared, so later resumes do not start it again.
     */
    public final void handleWakeupIntent() {
        if (AppStateManager.getInstance().wakeUp) {
            Logger.info("首页", "优先处理唤醒开屏");
        } else if (App.getInstance().getLaunchIntent() != null) {
            startActivity(App.getInstance().getLaunchIntent());
            overridePendingTransition(R.anim.alphain, R.anim.hold);
            App.getInstance().setLaunchIntent(null);
        }
    }

    /**
     * selectedIndex is reset because the rebuilt list has new TabModel objects; without the reset,
     * selecting index 0 could match the old index and be skipped.
     */
    public final void refreshTabs() {
        selectedIndex = -1; // 刷新Tab时需要将选中清空
        tabs = buildTabs();
        tabContainer.removeAllViews(); //清除所有的子view
        for (final TabModel tab : tabs) {
            final View tabItemView = tab.tabView;
            tabItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During setSelectedTabView the clicked view equals selectedTabView, so show
                    // is false; a real tap on any tab gives true.
                    final boolean show = v != selectedTabView;
                    selectTab(tab, show);
                }
            });
            tabContainer.addView(tabItemView);
            ImageView ivIcon = (ImageView) tabItemView.findViewById(R.id.iv_tab_icon);
            TabTextView tvTitle = (TabTextView) tabItemView.findViewById(R.id.tv_tab_text);
            ivIcon.setImageDrawable(tab.icon);

            tvTitle.setTitles(tab.titles[0], tab.titles[1]);
            updateTabRedDot(tab);
        }
        // tabs always holds at least the feed and profile tabs, so index 0 exists and the feed is
        // selected after every rebuild.
        setSelectedTabView(tabs.get(0).tabView);
    }

    /**
     * Applet tabs return before anything changes, so the current tab stays selected while the
     * applet activity opens. Reselecting the current index does nothing; otherwise the fragment is
     * shown, themed and reported.
     */
    public final void selectTab(TabModel tab, boolean show) {
        final Fragment fragment = tabFragments.get(tab);
        final int index = tabs.indexOf(tab);
        if (fragment instanceof SourceFragment) {
            final String url = ((SourceFragment) fragment).getTargetUrl();
            startActivityForResult(MinProgramWebActivity.createIntent(this, url), 10004);
            return;
        }
        if (index == selectedIndex) {
            return;
        }
        for (TabModel t : tabs) {
            t.tabView.setSelected(t == tab);
        }

        // A tab is marked read on its first selection only if AdChecker.check passes for item 0;
        // updateTabRedDot then hides the dot or red text.
        if (tab.menuModel != null && !tab.menuModel.items.get(0).local_is_read) { // 点过之后就为true
            if (AdChecker.check(tab.menuModel, 0)) {
                tab.menuModel.items.get(0).local_is_read = true;
                // 清除红点展示
                updateTabRedDot(tab);
            }
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        // The fragment is built by class name with the tab's arguments; feed, news, find and
        // profile tabs have no arguments set.
        @SuppressWarnings("deprecation")
        Fragment targetFragment = fragment != null ? fragment : Fragment.instantiate(this, tab.fragmentClass.getName(),
                tab.fragmentArgs);
        if (fragment == null) {
            ft.add(R.id.fragment_container, targetFragment);
            tabFragments.put(tab, targetFragment);
        }
        applyTabTheme(tab, targetFragment, show);

        // Every other fragment in the map is hidden rather than removed, so each tab keeps its
        // state while switching.
        for (Map.Entry<TabModel, Fragment> entry : tabFragments.entrySet()) {
            Fragment cur = entry.getValue();
            if (targetFragment == cur) {
                ft.show(cur);
            } else {
                ft.hide(cur);
            }
        }

        // Allowing state loss lets selection run from onNewIntent or event callbacks after the
        // state has been saved.
        ft.commitAllowingStateLoss();
        selectedIndex = index;

        // Programmatic selections (the initial tab, onNewIntent) skip the click count and click
        // events; the exposure events below are reported for every selection.
        if (show) {
            ++tabClickCount;

            checkPendingNotice();

            // tab点击
            trackTabClick(tab);
            AnalyticsReporter.report("tab_bar_click100", tab.titles[0]);
        }
        AnalyticsReporter.report("home_view_show100", tab.titles[0]); //tab曝光量
        AnalyticsReporter.report("service_tab_show", tab.titles[0]);
        if (TextUtils.equals(tab.titles[0], "首页")) {
            AnalyticsReporter.report("tab_home_show207", "");
        }
    }

    // 模拟点击该Tab，点击期间视为非用户点击
    public final void setSelectedTabView(View tabView) {
        // performClick runs the listener synchronously while selectedTabView still equals this
        // view, which gives show false; the posted reset then clears it, so later real taps count
        // as user taps.
        selectedTabView = tabView;
        tabView.performClick();
        tabView.post(new Runnable() {
            @Override
            public void run() {
                selectedTabView = null;
            }
        });
    }

    /**
     * A request is sent only while no battery report has succeeded, and only if this call carries
     * battery data or no fallback report has succeeded yet. Flags change only in onSuccess, so a
     * failed request leaves them as they were and the next broadcast tries again. For example,
     * once a fallback report succeeds, later calls with hasBattery false are dropped, but battery
     * calls still go out.
     */
    public final void uploadDeviceStatus(String battery, boolean hasBattery) {
        if ((hasBattery || !reportSent) && !batteryReportSent) {
            Map<String, Object> params = new HashMap<>();
            CommonParams.putDeviceInfo(params);
            params.put("suspect", SecurityChecks.isSuspect(this, null)); // 异常设备标识
            params.put("root", SecurityChecks.isRooted()); // Root
            params.put("xpose", SecurityChecks.isXposed()); // Xposed

            // A null or empty battery string is sent as Fail, which is what the non-battery
            // reports carry.
            battery = !TextUtils.isEmpty(battery) ? battery : "Fail";
            params.put("battery", battery); // 温度电量健康检测

            ZlRequest request = RequestFactory.create(ServerUrls.ApiUrls.getDeviceReportUrl());
            request.setParams(params);
            request.parse(BaseModel.class, new HandshakeResultParser<BaseModel>())
                    .enqueue(new ResponseCallback<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel responseModel) {
                            // The first successful battery report ends monitoring by unregistering
                            // the receiver; any other success only sets reportSent.
                            if (hasBattery && !batteryReportSent) {
                                batteryReportSent = true;
                                stopBatteryMonitor();
                            } else {
                                reportSent = true;
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
        }
    }

    /**
     * Uses a colour state list resource, so the text colour follows the selected state that
     * selectTab sets on each tab view.
     */
    public final void setTabTextColor(TabModel tab, int color) {
        TextView textView = tab.tabView.findViewById(R.id.tv_tab_text);
        textView.setTextColor(ContextCompat.getColorStateList(MainDyActivity.this, color));
    }

    /**
     * Fires only when the number of user tab taps equals the AppStateManager count exactly and the
     * network is connected; with a count of 3, only the third user tap shows it.
     */
    public final void checkPendingNotice() {
        if (AppStateManager.getInstance().getCount() == tabClickCount && NetworkMonitor.getInstance().isConnected()) {
            AppStateManager.getInstance().showPending(getActivity());
        }
    }

    /**
     * The guard stops a second registration. Every branch of the receiver calls
     * uploadDeviceStatus, and the report logic there decides whether a request is sent.
     */
    public final void registerBatteryReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                            // Missing extras fall back to level 0, unknown health and temperature
                            // -1 before BatteryInfo formats them.
                            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                            String healthStr = BatteryInfo.getHealth(health); // 电池健康状态
                            String power = BatteryInfo.getLevel(level); // 电占比
                            String temperatureStr = BatteryInfo.getTemperature(temperature); // 电池温度
                            // The battery value is sent as health, level and temperature joined by
                            // commas.
                            StringBuffer sb = new StringBuffer(healthStr + "," + power + "," + temperatureStr);
                            uploadDeviceStatus(sb.toString(), true);
                        } else {
                            // Any intent other than a battery change sends a report with no
                            // battery data (hasBattery false).
                            uploadDeviceStatus(null, false);
                        }
                    } else {
                        uploadDeviceStatus(null, false);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        }
    }

    /**
     * The IllegalArgumentException is caught because unregisterReceiver throws it when the
     * receiver is no longer registered, which happens on a second call since receiverRegistered
     * stays true.
     */
    public final void stopBatteryMonitor() {
        if (receiverRegistered) {
            try {
                unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                //ignore
            }
        }
    }

    /**
     * Two presses within 2000 ms exit. A press at 10000 ms shows the toast; a press at 11500 ms
     * (1500 ms later) exits; a press at 12500 ms instead (2500 ms later) shows the toast again and
     * restarts the window.
     */
    public final void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            if (canReturnHome) {
                ToastUtils.show3("再按一次返回桌面");
            } else {
                ToastUtils.show3("再按一次退出程序");
            }
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitApp();
        }
    }

    /**
     * Only the profile tab and menu tabs with a news or find URL have event names; the feed, web
     * and applet tabs report nothing here.
     */
    public final void trackTabClick(TabModel tab) {
        String name = null;
        if (TextUtils.equals(tab.titles[0], "我的")) {
            name = "tab_mine_click206";
        } else if (tab.menuModel != null) {
            final String tabUrl = tab.menuModel.items.get(0).primary.goto_url;
            if (SchemeRouter.getInstance().startsWithPrefix(tabUrl, "https://com.album.xuancai/tab?type=news")) {
                name = "tab_message_click206";
            } else if (SchemeRouter.getInstance().startsWithPrefix(tabUrl, "https://com.album.xuancai/tab?type=find")) {
                name = "tab_discove_click206";
            }
        }
        if (!TextUtils.isEmpty(name)) {
            AnalyticsReporter.report(name, "");
        }
    }

    /**
     * 更新TAB红点信息
     */
    public final void updateTabRedDot(TabModel tab) {
        if (tab.menuModel == null)
            return;

        final View tabView = tab.tabView;
        boolean showRedDot = false;
        boolean showRedText = false;

        if (AdChecker.check(tab.menuModel, 0)) {
            String redStyle = tab.menuModel.items.get(0).secondary.style;
            if (!tab.menuModel.items.get(0).local_is_read) { // 未点击
                if ("RedDot".equals(redStyle) || "只有红点".equals(redStyle)) {
                    showRedDot = true;
                } else if ("TextOnRed".equals(redStyle) || "红底文字".equals(redStyle)) {
                    // 标题为空时不展示红底
                    String redText = tab.menuModel.items.get(0).secondary.title;
                    TextView tvRedDot = tabView.findViewById(R.id.tv_red_text);
                    tvRedDot.setText(redText);
                    // The red text is written even when empty, but it is shown only if the
                    // secondary title has text.
                    showRedText = !TextUtils.isEmpty(redText);
                }
            }
        }

        tabView.findViewById(R.id.tv_red_dot).setVisibility(showRedDot ? View.VISIBLE : View.INVISIBLE);
        tabView.findViewById(R.id.tv_red_text).setVisibility(showRedText ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public boolean hasInsetLayout() {
        return false;
    }

    @Override
    public void onDestroy() {
        // created is cleared and EventBus unregistered first, so no event handler runs on this
        // dying activity; then the battery receiver is stopped and the cached menus are cleared.
        created = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        stopBatteryMonitor(); // 注销电池广播
        MenuManager.clearMenus();
    }

    @Subscribe
    public void onIntoForeground(ForegroundEvent event) {
        // The handshake restarts on every return to the foreground; a RefreshEvent is posted only
        // when the expiry timer reports expired.
        HandshakeManager.getInstance().start();

        if (ExpiryTimer.isExpired()) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }


    /**
     * 开关状态变化时重建Tab
     */
    @Subscribe
    public void onOmcRequestSuccess(OmcConfigEvent event) {
        Logger.info("首页", "onOmcRequestSuccess: " + event.changed + ", " + event.firstConfig);
        // The tabs are rebuilt only for a changed or a first config; otherwise the current
        // tabs and fragments stay.
        if (event.changed || event.firstConfig) {
            // Old fragments are removed and the map emptied before the rebuild; refreshTabs then
            // selects the feed again, creating new fragments for the new tabs.
            removeFragments();
            refreshTabs();
        }
    }

    // 登录失效时提示重新登录
    @Subscribe
    public void onLoginOut(StatusEvent event) {
        // Other status codes are ignored. The cancel button only closes the dialog, and the
        // confirm button opens the login screen from UserSession.
        if (event.code == StatusEvent.LOGIN_EXPIRED) {
            AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
            build.setMessage("账号信息已失效，请重新登录！");
            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserSession session = UserSession.getInstance();
                    Intent intent = session.getLoginIntent(getActivity());
                    startActivity(intent);
                }
            });
            build.show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. An ad platform may intercept it first and run
        // exitApp later through the runnable; otherwise the double-press rule in handleBackPress
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    exitApp();
                }
            };
            if (AdLauncher.interceptBack(this, AdPlatform.csj, runnable)) {
                return true;
            }

            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Bottom menus load only on the first resume; handleWakeupIntent runs on every resume so a
        // launch intent stored later is still started.
        if (firstResume) {
            firstResume = false;
            MenuManager.loadBottomMenus(this);
        }

        handleWakeupIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A share action selects the feed tab and an edit action selects the find tab, both as
        // programmatic selections (show false), so the dark theme applies and no tap is counted.
        // Nothing happens if the tabs are not built yet.
        if (XiaomanTaskManager.getInstance().isShareAction() && CollectionUtils.isNotEmpty(tabs)) {
            selectTab(tabs.get(0), false);
        } else if (XiaomanTaskManager.getInstance().isEditAction() && CollectionUtils.isNotEmpty(tabs)) {
            for (TabModel tab : tabs) {
                if (tab.menuModel != null && CollectionUtils.isNotEmpty(tab.menuModel.items)) {
                    String goto_url = tab.menuModel.items.get(0).primary.goto_url;
                    if (SchemeRouter.getInstance().startsWithPrefix(goto_url, "https://com.album.xuancai/tab?type=find")) {
                        selectTab(tab, false);
                    }
                }
            }
        }
    }

}
