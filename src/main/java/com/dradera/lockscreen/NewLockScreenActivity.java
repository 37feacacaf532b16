/*
 * Shows a full-screen lock-screen page with a clock, date, battery level, a wallpaper and up to
 * two ads taken from the static menuConfig, and closes itself on a long enough rightward swipe, on
 * an info-flow ad click, or when a timer fires. onCreate sets the window flags, reads scene names
 * and the close time from the intent, and starts the timer. initViews then binds views and
 * registers the battery receiver before initLayout requests ads, whose asynchronous results call
 * showInfoFlowAd or showNoticeBarAd to fill the top and bottom containers. onDestroy clears
 * menuConfig, cancels the timer, releases both ads and unregisters the receiver.
 */
package com.dradera.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.basead.AdPlatform;
import com.dradera.basead.bean.ZlAdSize;
import com.dradera.menu.model.NewMenuModel;
import com.dradera.menuwrap.bean.MenuRequestResult;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.menuwrap.core.base.MenuMapping;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dradera.app.App;
import ads.core.callback.AdCallback;
import app.adsdk.view.MenuWrapAdView;
import lib.common.ad.params.AdParams;
import lib.common.ad.params.NativeAdPayload;
import lib.app.utils.android.ActivityUtils;
import common.util.Logger;
import common.util.PrefStore;
import lib.common.container.AdContainerFactory;
import ads.menu.manager.AdManager;
import ads.core.AdRequest;
import lib.common.manager.core.MenuConfig;
import io.reactivex.functions.Consumer;
import ads.menu.listener.MenuWrapListener;
import com.album.xuancai.R;
import analytics.AnalyticsReporter;
import lib.image.loader.ImageLoader;
import lib.image.loader.options.ImageOptions;

import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

public class NewLockScreenActivity extends AppCompatActivity {
    //变量
    //  1、滑动相关参数
    public String clickScene;
    /**
     * Raw x at ACTION_DOWN, kept so ACTION_UP can measure the total swipe distance rather than the
     * last step.
     */
    public int touchDownX;
    /**
     * Set in initLayout; the unlock threshold is a third of it, and both ad widths are derived
     * from it.
     */
    public int screenWidth;
    /**
     * Left edge the slide view snaps back to after a short swipe; initLayout sets it to 0.
     */
    public int minX;

    //  2、广告数据
    public static MenuConfig menuConfig;

    /**
     * Analytics scene name from the intent, used for the show report and the auto-close report.
     */
    public String showScene;
    /**
     * Defaults to 60 when the intent carries no closeTime extra.
     */
    public int closeTimeSeconds; //自动关闭锁屏页时间
    /**
     * Only ever set to false in this class, in onCreate.
     */
    public static boolean canStart = true;
    /**
     * False from onCreate until onDestroy sets it true.
     */
    public static boolean isDestroyed;
    /**
     * First menu wrap whose model group is "infoflow"; null until loadAds finds one, in which case
     * no top ad is requested.
     */
    public MenuWrap infoFlowAd = null;
    /**
     * First menu wrap whose model group is "noticebar"; null means no bottom ad is requested.
     */
    public MenuWrap noticeBarAd = null;

    // View
    public ViewGroup topAdContainer;
    public ViewGroup bottomAdContainer;
    public ViewGroup viewSlide;
    public TextView tvBatteryText;
    public TextView tvTime;
    public TextView tvDate;
    public ProgressBar pbBattery;
    public ImageView wallpaperImg;
    /**
     * Created lazily by startCloseTimer on the thread that calls it, here the main thread via
     * onCreate.
     */
    public Handler handler;
    /**
     * Kept so onDestroy can unregister the same instance.
     */
    public BatteryReceiver batteryReceiver;

    /**
     * Refreshes the battery text, the battery bar and the clock on each battery or power
     * broadcast; as an inner class it writes straight into the activity's views.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after the activity is gone are dropped so no view is touched.
            if (ActivityUtils.isDestroyed(NewLockScreenActivity.this)) {
                return;
            }
            // Status is -1 when the broadcast has no status extra, which then falls into the
            // non-charging branches.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // 插拔电源的广播不带电量，取当前电量
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, ((BatteryManager) getSystemService(BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            Logger.debug("LockScreenBR", "onReceive -> level: " + level);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                tvBatteryText.setText(level + "%" );
            } else if (level <= 20) {
                tvBatteryText.setText(level + "%"  );
            } else {
                tvBatteryText.setText(level + "%" );
            }
            // updateBattery reads the capacity again on its own to pick the low or normal
            // drawable; this receiver is the only caller that refreshes the clock after onCreate.
            updateBattery();
            updateTimeAndDate();
        }
    }

    /**
     * Posted by startCloseTimer; reports the auto-close event under showScene before finishing.
     */
    public Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            AnalyticsReporter.report(showScene,"自动关闭");
            finish();
        }
    };

    /**
     * Picks a platform badge by comparing the ad view's platform string with AdPlatform enum
     * names; a platform outside the four checked leaves the image unchanged, while a missing ad
     * view clears it.
     */
    public static void setPlatformIcon(ImageView iv , MenuWrap menuWrap){
        MenuWrapAdView adBean = AdManager.getInstance().getAdView(menuWrap);
        if (adBean!=null){
            if (AdPlatform.gdt.name().equals(adBean.getPlatform())){
                iv.setImageResource(R.drawable.ic_platform_gdt);
            }else if (AdPlatform.baidu.name().equals(adBean.getPlatform())){
                iv.setImageResource(R.drawable.ic_platform_baidu);
            }else if (AdPlatform.csj.name().equals(adBean.getPlatform())){
                iv.setImageResource(R.drawable.ic_platform_csj);
            }else if (AdPlatform.kuaishou.name().equals(adBean.getPlatform())) {
                iv.setImageResource(R.drawable.ic_platform_kuaishou);
            }
        }else{
            iv.setImageDrawable(null);
        }
    }

    /**
     * Adds 0.5 before truncation to round to the nearest pixel, e.g. 15dp at density 2.75 gives
     * 41.25 + 0.5, so 41px.
     */
    public static int dpToPx(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * From API 19 up the status and navigation bars are hidden with the sticky immersive flag, so
     * a swipe shows them only briefly; any exception is printed and ignored.
     */
    public final void setFullScreen() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initViews, because ad callbacks write into the containers, and screenWidth
     * has to be set here before loadAds sizes the ads.
     */
    public final void initLayout() {
        minX = 0;
        screenWidth = App.getContext().getResources().getDisplayMetrics().widthPixels;
        //2、初始化广告相关
        loadAds();
    }
    /**
     * menuConfig must be non-null here. Models and wraps are read at the same index, so the two
     * lists have to line up; the first match per group wins and later duplicates are ignored.
     */
    public final void loadAds() {
        Logger.debug("LockScreenBR", "initAd() => initAd ");
        NewMenuModel backdropModel = null;
        for (int i = 0; i < menuConfig.getMenuModels().size(); i++){
            if(infoFlowAd == null && menuConfig.getMenuModels().get(i).group_title.equals("infoflow")){
                infoFlowAd = menuConfig.getMenuWraps().get(i);
            }
            if(backdropModel== null&&menuConfig.getMenuModels().get(i).group_title.equals("backdrop")){
                backdropModel = menuConfig.getMenuModels().get(i);
            }
            if(noticeBarAd ==null && menuConfig.getMenuModels().get(i).group_title.equals("noticebar")){
                noticeBarAd = menuConfig.getMenuWraps().get(i);
            }
        }

        //1、顶部information flow
        if (infoFlowAd != null) {
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(infoFlowAd, this);
            // Width is the screen minus a 15dp margin on each side and height is half of it, e.g.
            // 1080px at density 3 gives 1080 - 90 = 990 wide and 495 high.
            int adWidth = screenWidth - dpToPx(15) * 2;
            int adHeight = adWidth / 2;
            // The computed width is passed in two positions, with the height as the last argument.
            builder.setAdSize(new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, adWidth, 0, adWidth, adHeight));
            // A failed request only logs and leaves the top container as it is; success renders
            // the ad.
            AdManager.getInstance().requestAds(Collections.singletonList(builder.build())).subscribe(new Consumer<MenuRequestResult>() {
                @Override
                public void accept(MenuRequestResult result) {
                    if (!result.isRequestSuccess()) {
                        Logger.debug("lockScreenAd", "load ad error: " + result.getMenuWrap());
                    } else {
                        showInfoFlowAd();
                    }
                }
            });

        }

        //2、底部通知栏
        if (noticeBarAd != null) {
            // Sized the same way as the info-flow ad.
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder(noticeBarAd, this);
            int adWidth = screenWidth - dpToPx(15) * 2;
            int adHeight = adWidth / 2;
            builder.setAdSize(new ZlAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, adWidth, 0, adWidth, adHeight));
            AdManager.getInstance().requestAds(Collections.singletonList(builder.build())).subscribe(new Consumer<MenuRequestResult>() {
                @Override
                public void accept(MenuRequestResult result) {
                    if (!result.isRequestSuccess()) {
                        Logger.debug("ChargeState", "load ad error: " + result.getMenuWrap());
                    } else {
                        showNoticeBarAd();
                    }
                }
            });

        }

        //3、壁纸
        if(backdropModel != null&&!TextUtils.isEmpty(backdropModel.items.get(0).primary.icon)){
            // The wallpaper comes from the first item's primary icon of the backdrop model; Glide
            // ties the load to this activity, and a failure only logs, leaving the default
            // wallpaper.
            Glide.with(this).asBitmap().load(backdropModel.items.get(0).primary.icon).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    Logger.debug("checkWallPaper","壁纸图片加载失败，请检查omc配置");
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    wallpaperImg.setImageBitmap(resource);
                }
            });

        }
    }

    /**
     * Both bounds are inclusive and max must be at least min, e.g. (0, 59) calls nextInt(60) and
     * yields 0 to 59.
     */
    public int randomInt(int min, int max) {
      return new Random().nextInt(max - min +1) +min;
    }

    /**
     * Binds views, goes full screen and draws the clock and battery once before the receiver
     * exists; ACTION_BATTERY_CHANGED is sticky, so registering also delivers the current state to
     * onReceive.
     */
    public final void initViews() {
        this.topAdContainer = findViewById(R.id.top_ad_container);

        viewSlide = findViewById(R.id.slide_view);
        this.bottomAdContainer = findViewById(R.id.bottom_ad_container);

        this.tvTime = findViewById(R.id.tv_time);

        this.tvDate = findViewById(R.id.tv_date);
        this.pbBattery = findViewById(R.id.pb_battery);
        ImageView ivChargingIcon = findViewById(R.id.iv_charging);
        this.tvBatteryText = findViewById(R.id.tv_battery);
        this.wallpaperImg = findViewById(R.id.iv_wallpaper);

        setFullScreen();

        updateTimeAndDate();

        updateBattery();

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED); //监听电池电量变化
        filter.addAction(Intent.ACTION_POWER_CONNECTED); // 监听充电事件
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED); // 监听从充电状态切换为非充电状态
        this.batteryReceiver = new BatteryReceiver();
        // A failed registration is swallowed, which is why onDestroy also wraps unregisterReceiver
        // in a try.
        try {
            registerReceiver(batteryReceiver, filter);
        } catch (Exception e) {

        }
    }
    /**
     * Express ads are rendered by the SDK into topAdContainer; other ads use a self-rendered
     * layout chosen by platform, and only gdt and kuaishou have one, so any other platform shows
     * nothing.
     */
    public final void showInfoFlowAd() {
        if (infoFlowAd != null) {
            MenuWrapAdView adWrap = AdManager.getInstance().getAdView(infoFlowAd);
            if (adWrap != null) {
                if (adWrap.isExpress()) {
                    AdManager.getInstance().prepareAd(infoFlowAd, viewSlide);
                    AdManager.getInstance().bindContainer(infoFlowAd, topAdContainer);
                    topAdContainer.setVisibility(View.VISIBLE);
                    //添加到布局
                    AdManager.getInstance().loadAd(infoFlowAd,this, viewSlide, viewSlide, null, new MenuWrapListener() {
                        @Override
                        public void onAdExposed(MenuWrapAdView adWrap) {
                            Logger.debug("LockScreenBR", "onResume => onADExposure ");
                        }

                        @Override
                        public void onAdClicked(MenuWrapAdView adWrap) {
                            // A click reports the ad's pid under clickScene and closes the lock
                            // screen.
                            AnalyticsReporter.report(clickScene, "广告位"+infoFlowAd.getPid());
                            finish();
                        }

                        @Override
                        public void onAdClosed(MenuWrapAdView adWrap) {
                            Logger.debug("LockScreenBR", "onResume => onADClosed ");
                            // Closing or finishing the ad hides the whole top area.
                            topAdContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdRendered(MenuWrap menuWrap) {
                            Logger.debug("LockScreenBR", "onResume => onOtherClick ");
                        }

                    });
                    adWrap.show(this, new AdCallback() {
                        @Override
                        public void onAdFinished(String errorMsg) {
                            topAdContainer.setVisibility(View.GONE);
                        }
                    });
                } else {
                    ViewGroup view;
                    if (AdPlatform.gdt.name().equals(adWrap.getPlatform())) {
                         // Inflated with the container as parent but not attached, so the
                         // container's layout params apply before addView places it.
                         view = (ViewGroup) LayoutInflater.from(getActivityContext()).inflate(R.layout.item_info_flow_gdt, topAdContainer, false);
                    }else if(AdPlatform.kuaishou.name().equals(adWrap.getPlatform())) {
                         view = (ViewGroup) LayoutInflater.from(getActivityContext()).inflate(R.layout.item_info_flow_kuaishou, topAdContainer, false);
                    } else { return; }
                    topAdContainer.setVisibility(View.VISIBLE);
                    topAdContainer.addView(view);

                    ViewGroup flAdRoot = view.findViewById(R.id.ad_root);
                    TextView tvDesc = view.findViewById(R.id.tv_desc);
                    ImageView ivImage = view.findViewById(R.id.iv_image);
                    ImageView ivPlatform = view.findViewById(R.id.iv_platform);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    ImageView ivIcon = view.findViewById(R.id.iv_icon);
                    ImageView ivBadge = view.findViewById(R.id.iv_badge);

                    ImageLoader.getInstance().display(R.drawable.ic_info_flow_badge, ivBadge, new ImageOptions());
                    MenuMapping menuMapping = infoFlowAd.getMenuMapping();
                    // An empty icon URL hides the icon view instead of loading nothing into it.
                    if(TextUtils.isEmpty(menuMapping.getIconUrl(infoFlowAd))){
                        ivIcon.setVisibility(View.GONE);
                    }else {
                        ImageLoader.getInstance().display(menuMapping.getIconUrl(infoFlowAd), ivIcon, new ImageOptions());
                    }
                    if(TextUtils.isEmpty(menuMapping.getTitle(infoFlowAd))){
                        tvTitle.setVisibility(View.GONE);
                    }else {
                        // Titles longer than six characters are cut to the first five plus "..",
                        // e.g. an eight-character title becomes five characters and "..", while a
                        // six-character title is shown whole.
                        if (menuMapping.getTitle(infoFlowAd).length() > 6) {
                            tvTitle.setText(menuMapping.getTitle(infoFlowAd).substring(0,5) + "..");
                        } else {
                            tvTitle.setText(menuMapping.getTitle(infoFlowAd));
                        }
                    }
                    ImageLoader.getInstance().display(menuMapping.getImageUrl(infoFlowAd), ivImage, new ImageOptions());
                    tvDesc.setText(menuMapping.getDesc(infoFlowAd));
                    setPlatformIcon(ivPlatform, infoFlowAd);
                    // prepareAd receives the inflated view, and loadAd receives both it and its
                    // ad_root child.
                    AdManager.getInstance().prepareAd(infoFlowAd, view);

                    AdManager.getInstance().loadAd(infoFlowAd,this, view, flAdRoot, null, new MenuWrapListener() {
                        @Override
                        public void onAdClicked(MenuWrapAdView adView) {
                            // Any click on the self-rendered ad closes the lock screen.
                            finish();
                        }

                        @Override
                        public void onAdExposed(MenuWrapAdView adView) {
                        }

                        @Override
                        public void onAdRendered(MenuWrap adDataBean) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Wraps the notice-bar layout in a platform-specific container from AdContainerFactory,
     * falling back to a plain FrameLayout when it returns null, and places it in bottomAdContainer
     * before filling and binding it.
     */
    public final void showNoticeBarAd() {
        if(noticeBarAd != null){
            MenuWrapAdView adWrap = AdManager.getInstance().getAdView(noticeBarAd);
            if (adWrap != null) {
                AdPlatform platform = AdPlatform.get(adWrap.getPlatform());
                ViewGroup nativeAdContainer = AdContainerFactory.createContainer(platform, getActivityContext(), null);
                if(nativeAdContainer==null){
                    nativeAdContainer = new FrameLayout(getActivityContext());
                }
                View contentView =LayoutInflater.from(getActivityContext()).inflate(R.layout.item_notice_bar, nativeAdContainer, false);
                nativeAdContainer.addView(contentView);
                bottomAdContainer.addView(nativeAdContainer);
                // Views are looked up through nativeAdContainer because the inflated layout sits
                // inside it.
                ViewGroup mRootView = nativeAdContainer.findViewById(R.id.ad_root);
                TextView tvDesc = nativeAdContainer.findViewById(R.id.tv_desc);
                TextView tvTitle = nativeAdContainer.findViewById(R.id.tv_title);
                ImageView mIvIcon = nativeAdContainer.findViewById(R.id.iv_icon);
                TextView tvNoticeTime = nativeAdContainer.findViewById(R.id.tv_notice_time);
                ImageView ivPlatform = nativeAdContainer.findViewById(R.id.iv_platform);
                Calendar calendar = Calendar.getInstance();
                // 通知时间显示为上一个小时内的随机分钟
                int randomMinute = randomInt(0,59);
                String hour = "";
                String minute = "";
                // At midnight the previous hour wraps to 23; otherwise it is zero-padded, e.g. at
                // 10:xx the hour shows "09", and with a random minute of 7 the text reads "09:07".
                if(calendar.get(Calendar.HOUR_OF_DAY) == 0){
                    hour = "23";
                }
                else {
                    int previousHour = calendar.get(Calendar.HOUR_OF_DAY) - 1;
                    if(previousHour < 10){
                        hour = "0" + previousHour;
                    }else {
                        hour = previousHour + "";
                    }
                }
                if(randomMinute < 10){
                    minute = "0" + randomMinute;
                }else {
                    minute = randomMinute + "";
                }

                tvNoticeTime.setText(hour);
                tvNoticeTime.append(":");
                tvNoticeTime.append(minute);
                MenuMapping menuMapping = noticeBarAd.getMenuMapping();
                if(TextUtils.isEmpty(menuMapping.getIconUrl(noticeBarAd))){
                    mIvIcon.setVisibility(View.GONE);
                }else {
                    ImageLoader.getInstance().display(menuMapping.getIconUrl(noticeBarAd), mIvIcon, new ImageOptions());
                }
                if(TextUtils.isEmpty(menuMapping.getTitle(noticeBarAd))){
                    tvTitle.setVisibility(View.GONE);
                }else {
                    tvTitle.setText(menuMapping.getTitle(noticeBarAd));
                }
                tvDesc.setText(menuMapping.getDesc(noticeBarAd));

                // Only the notice-bar load passes params, with a NativeAdPayload attached.
                AdParams params = new AdParams();
                params.setPayload(new NativeAdPayload());
                setPlatformIcon(ivPlatform, noticeBarAd);
                AdManager.getInstance().prepareAd(noticeBarAd, nativeAdContainer);
                AdManager.getInstance().loadAd(noticeBarAd,getActivityContext(), nativeAdContainer, mRootView, params, new MenuWrapListener() {
                    @Override
                    public void onAdExposed(MenuWrapAdView adWrap) {
                    }

                    @Override
                    public void onAdClicked(MenuWrapAdView adWrap) {
                        // A click is reported but, unlike the info-flow ad, the page stays open.
                        AnalyticsReporter.report(clickScene, "广告位"+noticeBarAd.getPid());
                    }

                    @Override
                    public void onAdRendered(MenuWrap adDataBean) {
                    }
                });
            }
        }
    }

    /**
     * Delay is seconds times 1000, e.g. the default 60 gives 60000ms; a value of 0 closes the page
     * on the next pass of the message loop.
     */
    public final void startCloseTimer() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(autoCloseTask, closeTimeSeconds * 1000);
    }

    /**
     * Passing null removes every pending callback and message on this handler, not only
     * autoCloseTask.
     */
    public final void cancelCloseTimer() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Capacity of 20 or less switches to the low drawable, e.g. 20 is low and 21 is normal; below
     * API 21 the bar is left unchanged.
     */
    public final void updateBattery() {
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        if (batteryManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            if (battery <= 20) {
                pbBattery.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_battery_low));
            } else {
                pbBattery.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_battery_normal));
            }
            pbBattery.setProgress(battery);
        }
    }

    /**
     * Draws 24-hour HH:mm and a date like "03月05日" followed by the weekday; Calendar.MONTH is
     * zero-based, hence the + 1, and the default branch is never reached because DAY_OF_WEEK runs
     * from SUNDAY to SATURDAY.
     */
    public final void updateTimeAndDate() {
        Calendar calendar = Calendar.getInstance();

        String hour = "";
        String minute = "";
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            hour += calendar.get(Calendar.HOUR_OF_DAY);
        }
        if (calendar.get(Calendar.MINUTE) < 10) {
            minute = "0" + calendar.get(Calendar.MINUTE);
        } else {
            minute += calendar.get(Calendar.MINUTE);
        }

        tvTime.setText(hour);
        tvTime.append(":");
        tvTime.append(minute);
        String month = "";
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        }
        String day = "";
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }
        tvDate.setText(month + "月" + day + "日");

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                tvDate.append("星期一");
                break;
            case Calendar.TUESDAY:

                tvDate.append("星期二");
                break;
            case Calendar.WEDNESDAY:
                tvDate.append("星期三");
                break;
            case Calendar.THURSDAY:
                tvDate.append("星期四");
                break;
            case Calendar.FRIDAY:
                tvDate.append("星期五");
                break;
            case Calendar.SATURDAY:
                tvDate.append("星期六");
                break;
            case Calendar.SUNDAY:
                tvDate.append("星期日");
                break;
            default:
                break;
        }
    }

    /**
     * Records the show time in PrefStore and sets window flags so the page appears over the
     * keyguard and wakes the screen. Extras are read before the show report and the timer, and
     * initViews runs before initLayout so the ad callbacks find their containers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lock_screen);
        canStart = false;
        isDestroyed = false;
        PrefStore.getInstance().putLong("LOCK_SCREEN_TIME", System.currentTimeMillis());
        Window mWindow = getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Logger.debug("LockScreenBR", "onCreate => 创建了activity");

        Intent intent = getIntent();
       showScene = intent.getStringExtra("lock_screen_show");
       clickScene = intent.getStringExtra("lock_screen_click");
        AnalyticsReporter.report(showScene, "锁屏页展示");
        this.closeTimeSeconds = intent.getIntExtra("closeTime", 60);
        startCloseTimer();
        initViews();
        initLayout();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelCloseTimer();
        // Clearing the static config means the next launch needs a fresh menuConfig before loadAds
        // runs.
        this.menuConfig =null;
        isDestroyed = true;
        Logger.debug("LockScreenBR", "onDestroy => 销毁了activity");
        // Both ads are released even if one was never found and is still null.
        AdManager.getInstance().destroyAd(infoFlowAd);
        AdManager.getInstance().destroyAd(noticeBarAd);
        if (batteryReceiver != null) {
            try {
                unregisterReceiver(batteryReceiver);
            } catch (Exception e) {}
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("LockScreenBR", "onResume => resume ");
    }

    /**
     * Raw x of the previous move event, so each move shifts the view by only the delta since the
     * last event.
     */
    public int lastTouchX;



    /**
     * Drags the slide view horizontally by calling layout directly. On release a net rightward
     * distance under a third of the width snaps it back, e.g. with width 1080 a 300px swipe snaps
     * back and a 400px swipe unlocks; leftward swipes are negative and always snap back. Returning
     * true keeps move and up events coming.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        int eventaction = event.getAction();
        switch (eventaction)
        {
            case MotionEvent.ACTION_DOWN:
                touchDownX =(int)event.getRawX();
                lastTouchX =(int)event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
            	int offsetX = (int) event.getRawX() - lastTouchX;
                int newLeft = viewSlide.getLeft() + offsetX;
                int newBottom = viewSlide.getBottom();
                int newRight = viewSlide.getRight() +offsetX;
                int newTop = viewSlide.getTop();
                viewSlide.layout(newLeft,newTop,newRight,newBottom);
                lastTouchX = (int)event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            	
                if ((int) event.getRawX() - touchDownX < screenWidth / 3) {
                    viewSlide.layout(minX, viewSlide.getTop(), screenWidth, viewSlide.getBottom());
                    break;
                }
                AnalyticsReporter.report(clickScene, "滑动解锁");
                finish();
                break;
        }
        return true;
    }
    /**
     * Returns the activity itself, so inflaters and ad loads get an activity context rather than
     * the application one.
     */
    public final Context getActivityContext() {
        return this;
    }

}
