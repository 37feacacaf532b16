/*
 * Shows a dialog-style screen built from the first item of a static MenuWrap. It reports whether
 * Wi-Fi is connected, shows the item's primary icon and title as an action, and sends show and
 * click events to analytics with a label built from the network scene and the item's secondary
 * title. Tapping the action either opens gotoClass with the item's goto_url or, when that URL
 * contains "ad?", shows an overlay for three seconds and then posts to the handler, which hides it
 * and renders an ad through AdManager. Callers set menuWrap and gotoClass before launch, and
 * updateWifiState fixes wifiConnected once for the activity's life. Express and native ads take
 * separate paths in renderAd, and several ad callbacks end the activity.
 */
package com.dradera.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.App;
import com.dradera.basead.AdPlatform;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.menuwrap.core.base.MenuMapping;

import ads.core.callback.AdCallback;
import app.adsdk.view.MenuWrapAdView;
import ads.menu.manager.AdManager;
import ads.menu.listener.MenuWrapListener;
import analytics.AnalyticsReporter;
import common.util.CollectionUtils;
import common.util.PrefStore;
import lib.image.loader.ImageLoader;
import lib.image.loader.options.ImageOptions;

/**
 * The view fields are filled by initViews after the menuWrap checks, so they stay null when the
 * activity finishes early because menuWrap is missing or has no items.
 */
public class UserPresentDialogActivity extends AppCompatActivity
{
    /**
     * Both are set by the caller before launching. If menuWrap is null or has no items, the activity
     * finishes right away.
     */
    public static MenuWrap menuWrap;
    /**
     * Activity started by the action view for a link without "ad?", receiving the link as the
     * "gotoUrl" extra; when null the action only finishes. onDestroy resets it, so each launch
     * needs it set again.
     */
    public static Class     gotoClass;

    public TextView           titleView;
    public ViewGroup          adContainer; //广告容器
    public ViewGroup          overlayView;
    public ImageView          backgroundView;
    public ViewGroup          bottomContainer;
    public ImageView          adImageView;
    public ImageView          closeButton; // 关闭图标
    public ImageView          iconView;
    public TextView           summaryView;
    public TextView           statusView;
    public TextView           warningView;
    public TextView           actionView;

    /**
     * Refreshed from the application context on every isWifiConnected call.
     */
    public ConnectivityManager connectivityManager;

    /**
     * Taken from the first item's secondary title or a fixed fallback, and joined into every
     * analytics label and the warning line.
     */
    public String              sceneTitle;
    /**
     * Event names come from launch-intent extras in onCreate; createIntent adds neither, so a
     * caller using it must put them in itself.
     */
    public String              clickEvent;
    public String              showEvent;
    /**
     * Set only when Wi-Fi is connected; otherwise it stays null.
     */
    public String              wifiName;

    /**
     * Decided once in updateWifiState and read later by both click listeners and renderAd to pick
     * the WiFi or non-WiFi wording.
     */
    public boolean wifiConnected;

    /**
     * Only message code 1 is handled. The action click posts it with a 3000 ms delay for an ad
     * link, and onDestroy removes it if still pending, so renderAd does not run after the activity
     * is gone.
     */
    @SuppressLint ("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // 检测结果展示结束后隐藏遮罩并加载广告
            if (msg.what == 1)
            {
                // Both views are hidden before the ad is rendered into adContainer.
                overlayView.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                renderAd();
            }
        }
    };

    /**
     * Returns a bare intent with no extras.
     */
    public static Intent createIntent(Context context)
    {
        return new Intent(context, UserPresentDialogActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_screen_dialog);
        clickEvent = getIntent().getStringExtra("functionguide_pop_click");
        showEvent = getIntent().getStringExtra("functionguide_pop_show");
        initViews();
    }

    public void initViews()
    {
        // The show time is stored before the menuWrap checks, so it is recorded even when the
        // activity finishes at once.
        PrefStore.getInstance().putLong("SP_USER_PRESENT_SHOW_TIME", System.currentTimeMillis());
        if (menuWrap == null)
        {
            finish();
            return;
        }
        if (CollectionUtils.isEmpty(menuWrap.items))
        {
            finish();
            return;
        }
        // Uses the first item's secondary title as the scene label for analytics and the warning
        // line, and falls back to fixed text when it has no secondary menu.
        if (!(CollectionUtils.isEmpty(menuWrap.items) || menuWrap.items.get(0).menu.secondary == null))
        {
            sceneTitle = menuWrap.items.get(0).menu.secondary.title;
        }
        else
        {
            sceneTitle = "未读取到灰色文字";
        }
        // Views are looked up only after the early returns; R.id.close_rect here holds the item's
        // primary icon.
        titleView = (TextView) findViewById(R.id.title);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        overlayView = (ViewGroup) findViewById(R.id.overlay_view);
        backgroundView = (ImageView) findViewById(R.id.background);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom_container);
        adImageView = (ImageView) findViewById(R.id.ad_image);
        closeButton = (ImageView) findViewById(R.id.close_button);
        iconView = (ImageView) findViewById(R.id.close_rect);
        summaryView = (TextView) findViewById(R.id.summary);
        statusView = (TextView) findViewById(R.id.status);
        warningView = (TextView) findViewById(R.id.warning);
        actionView = (TextView) findViewById(R.id.action_title);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reports the scene label plus "+关闭", e.g. "WiFi场景+X+关闭" for sceneTitle X on
                // Wi-Fi, then finishes.
                if (wifiConnected)
                {
                    AnalyticsReporter.report(clickEvent, "WiFi场景+" + sceneTitle + "+关闭");
                }
                else
                {
                    AnalyticsReporter.report(clickEvent, "非WiFi场景+" + sceneTitle + "+关闭");
                }
                finish();
            }
        });

        ImageOptions imageOptions = new ImageOptions();
        ImageLoader.getInstance().display(R.drawable.bg_function_screen, backgroundView, imageOptions);
        // updateWifiState needs the views found above and sceneTitle, so it must stay after them.
        updateWifiState();

        actionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click label appends the primary title to the scene label, e.g. "非WiFi场景+X+Y"
                // off Wi-Fi with primary title Y.
                if (wifiConnected)
                {
                    AnalyticsReporter.report(clickEvent, "WiFi场景+" + sceneTitle + "+" + menuWrap.items.get(0).menu.primary.title);
                }
                else
                {
                    AnalyticsReporter.report(clickEvent, "非WiFi场景+" + sceneTitle + "+" + menuWrap.items.get(0).menu.primary.title);
                }
                // Any goto_url containing the three characters "ad?" takes the overlay branch. Any
                // other URL opens gotoClass, if it is set, and then finishes.
                if (!isAdLink(menuWrap.items.get(0).menu.primary.goto_url))
                {
                    if (gotoClass != null)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("gotoUrl", menuWrap.items.get(0).menu.primary.goto_url);
                        intent.setClass(UserPresentDialogActivity.this, gotoClass);
                        startActivity(intent);
                    }
                    // finish runs whether or not gotoClass was set.
                    finish();
                }
                else
                {
                    overlayView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(R.drawable.bg_security_complete, adImageView, new ImageOptions());
                    // The delay keeps the overlay on screen for three seconds before the handler
                    // calls renderAd; the activity stays open meanwhile.
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        });
    }

    /**
     * A plain substring test, so "ad?" anywhere matches, including inside a longer word such as
     * "load?".
     */
    public final boolean isAdLink(String link)
    {
        return link.contains("ad?");
    }

    /**
     * Reads Wi-Fi state through getNetworkInfo(TYPE_WIFI); a null NetworkInfo, as on a device
     * without Wi-Fi, yields false.
     */
    public final boolean isWifiConnected()
    {
        boolean result = false;
        connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null)
        {
            result = networkInfo.isConnected();
        }
        return result;
    }

    /**
     * Fills the title, summary, status, warning and action views for the network state found at
     * creation, reports the show event, and decides whether the close button is shown.
     */
    public final void updateWifiState()
    {
        if (isWifiConnected())
        {
            wifiConnected = true;
            wifiName = getWifiSsid();
            // Android reports an SSID it cannot read as "<unknown ssid>", which this contains
            // check catches along with an empty result.
            if (TextUtils.isEmpty(wifiName) || wifiName.contains("unknow"))
            {
                titleView.setText("WiFi名获取失败");
                summaryView.setText("WiFi名获取失败");
            }
            else
            {
                titleView.setText(wifiName);
                summaryView.setText(wifiName);
            }
            statusView.setText("WiFi已连接");
            AnalyticsReporter.report(showEvent, "WiFi场景+" + sceneTitle);
        }
        else
        {
            titleView.setText("流量开启中");
            wifiConnected = false;
            summaryView.setText("流量开启中");
            statusView.setText("注意可能产生流量费");
            AnalyticsReporter.report(showEvent, "非WiFi场景+" + sceneTitle);
        }
        // The text starts with the three-character prefix "警告：", so indexOf gives 0 and the span
        // covers 0 to 3. Only the prefix turns red; for sceneTitle X, the X in "警告：X" keeps the
        // default color.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String warningText = "警告：" + sceneTitle;
        builder.append(warningText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.red_color));
        int startIndex = warningText.indexOf("警告：");
        int endIndex = startIndex + 3;
        builder.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningView.setText(builder);

        ImageOptions imageOptions = new ImageOptions();
        ImageLoader.getInstance().display(menuWrap.items.get(0).menu.primary.icon, iconView, imageOptions);
        actionView.setText(menuWrap.items.get(0).menu.primary.title);
        // The close button appears only when the primary tags equal "close" exactly. Otherwise it
        // is removed, and because back presses are ignored the user leaves through the action view
        // or an ad callback.
        if (!TextUtils.isEmpty(menuWrap.items.get(0).menu.primary.tags) && menuWrap.items.get(0).menu.primary.tags.equals("close"))
        {
            closeButton.setVisibility(View.VISIBLE);
        }
        else
        {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Of the two statics only gotoClass is cleared here, and a pending ad message is dropped.
        // menuWrap stays set and is handed to AdManager so its ad can be released.
        gotoClass = null;
        handler.removeCallbacksAndMessages(null);
        AdManager.getInstance().destroyAd(menuWrap);
    }

    /**
     * Back presses are ignored, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed()
    {
    }

    /**
     * Returns the activity itself as the Context for the layout inflater and AdManager.loadAd.
     */
    public final Context getActivity()
    {
        return this;
    }

    /**
     * Runs from the handler after the overlay delay. It sets the status text, then shows the ad
     * AdManager holds for menuWrap. With no ad view nothing more is shown and the activity stays
     * open.
     */
    public final void renderAd()
    {
        if (wifiConnected)
        {
            statusView.setText("WiFi已优化");
        }
        else
        {
            statusView.setText("已优化");
        }
        if (menuWrap != null)
        {
            final MenuWrapAdView adView = AdManager.getInstance().getAdView(menuWrap);
            if (adView != null)
            {
                // Express ads are prepared, bound, loaded into adContainer and then shown. The
                // listener finishes on close, failure or render, and the show callback finishes
                // when it reports done.
                if (adView.isExpress())
                {
                    AdManager.getInstance().prepareAd(menuWrap, adContainer);
                    AdManager.getInstance().bindContainer(menuWrap, adContainer);
                    AdManager.getInstance().loadAd(menuWrap, this, adContainer, adContainer, null, new MenuWrapListener()
                    {
                        @Override
                        public void onAdClosed(MenuWrapAdView adView)
                        {
                            finish();
                        }

                        @Override
                        public void onAdExposed(MenuWrapAdView adView)
                        {

                        }

                        @Override
                        public void onAdFailed(MenuWrapAdView adView)
                        {
                            finish();
                        }

                        @Override
                        public void onAdRendered(final MenuWrap menuWrap)
                        {
                            finish();
                        }
                    });
                    adView.show(this, new AdCallback()
                    {
                        @Override
                        public void onAdFinished(String tips)
                        {
                            finish();
                        }
                    });
                }
                else
                {
                    // 原生广告仅支持广点通和快手的布局
                    int resourcesId;
                    // Only gdt and kuaishou have a native layout here; any other platform returns,
                    // leaving adContainer empty.
                    if (AdPlatform.gdt.name().equals(adView.getPlatform()))
                    {
                        resourcesId = R.layout.ad_native_gdt;
                    }
                    else if (AdPlatform.kuaishou.name().equals(adView.getPlatform()))
                    {
                        resourcesId = R.layout.ad_native_ks;
                    }
                    else
                    {
                        return;
                    }
                    // Inflated with attachToRoot false so the layout params come from adContainer,
                    // then added explicitly.
                    ViewGroup nativeAdContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(resourcesId, adContainer, false);
                    adContainer.addView(nativeAdContainer);
                    final ViewGroup imageContainer = (ViewGroup) nativeAdContainer.findViewById(R.id.image_container);
                    final TextView descView = (TextView) nativeAdContainer.findViewById(R.id.desc);
                    final ImageView imageView = (ImageView) nativeAdContainer.findViewById(R.id.image);
                    final ImageView platformTypeImage = (ImageView) nativeAdContainer.findViewById(R.id.gdt_icon);
                    final TextView titleView = (TextView) nativeAdContainer.findViewById(R.id.ad_title);
                    final ImageView adIconView = (ImageView) nativeAdContainer.findViewById(R.id.close_rect);
                    final ImageView closeView = (ImageView) nativeAdContainer.findViewById(R.id.close);

                    ImageOptions imageOptions = new ImageOptions();
                    ImageLoader.getInstance().display(R.drawable.bg_close, closeView, imageOptions);
                    final MenuMapping menuMapping = menuWrap.getMenuMapping();

                    if (TextUtils.isEmpty(menuMapping.getIconUrl(menuWrap)))
                    {
                        adIconView.setVisibility(View.GONE);
                    }
                    else
                    {
                        ImageLoader.getInstance().display(menuMapping.getIconUrl(menuWrap), adIconView, new ImageOptions());
                    }
                    if (TextUtils.isEmpty(menuMapping.getTitle(menuWrap)))
                    {
                        titleView.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Titles longer than six characters are cut to five plus "..", so
                        // "ABCDEFG" becomes "ABCDE..", while a six-character title is shown whole.
                        if (menuMapping.getTitle(menuWrap).length() > 6)
                        {
                            titleView.setText(menuMapping.getTitle(menuWrap).substring(0, 5) + "..");
                        }
                        else
                        {
                            titleView.setText(menuMapping.getTitle(menuWrap));
                        }
                    }
                    // The image and description are set without an empty check, unlike the icon
                    // and title above.
                    ImageLoader.getInstance().display(menuMapping.getImageUrl(menuWrap), imageView, new ImageOptions());
                    descView.setText(menuMapping.getDesc(menuWrap));
                    setPlatformIcon(platformTypeImage, menuWrap);
                    // The container is prepared before loadAd, matching the order of the express
                    // path.
                    AdManager.getInstance().prepareAd(menuWrap, nativeAdContainer);
                    // imageContainer is passed as the second view. In this native listener only
                    // onAdClosed finishes, so a rendered native ad stays on screen.
                    AdManager.getInstance().loadAd(menuWrap, getActivity(), nativeAdContainer, imageContainer, null, new MenuWrapListener()
                    {
                        @Override
                        public void onAdClosed(MenuWrapAdView adView)
                        {
                            finish();
                        }

                        @Override
                        public void onAdExposed(MenuWrapAdView adView)
                        {

                        }

                        @Override
                        public void onAdRendered(final MenuWrap menuWrap)
                        {

                        }
                    });
                }
            }
        }
    }

    /**
     * Picks a logo by comparing each AdPlatform enum name with the ad view's platform string. A
     * platform outside the four checked leaves the image unchanged, and a missing ad view clears
     * it.
     */
    public static void setPlatformIcon(ImageView platformTypeImage, MenuWrap menuWrap)
    {
        MenuWrapAdView adInfo = AdManager.getInstance().getAdView(menuWrap);
        if (adInfo != null)
        {
            if (AdPlatform.gdt.name().equals(adInfo.getPlatform()))
            {
                platformTypeImage.setImageResource(R.drawable.gdtlogo_yuanjiao_120_40);
            }
            else if (AdPlatform.baidu.name().equals(adInfo.getPlatform()))
            {
                platformTypeImage.setImageResource(R.drawable.baidu_logo);
            }
            else if (AdPlatform.csj.name().equals(adInfo.getPlatform()))
            {
                platformTypeImage.setImageResource(R.drawable.tt_logo_small);
            }
            else if (AdPlatform.kuaishou.name().equals(adInfo.getPlatform()))
            {
                platformTypeImage.setImageResource(R.drawable.ic_ks_logo);
            }
        }
        else
        {
            platformTypeImage.setImageDrawable(null);
        }
    }
    /**
     * Reads the SSID from the current connection info through the application context; a null
     * WifiInfo yields an empty string, which updateWifiState treats as a failed lookup.
     */
    public final String getWifiSsid()
    {
        WifiManager wifiManager = (WifiManager) App.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getSSID() : "";
    }
}
