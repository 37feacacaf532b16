/*
 * Base dialog for an interstitial ad, with static checks that decide whether one may appear.
 * canShow refuses when no ads are configured, when one is showing, or when one has been shown
 * since the process started. Otherwise it walks the wrap's items from index 0 and accepts the
 * first one whose link carries term=active or that was not shown today. show and dismiss set and
 * clear the static showing flag. onAdShown marks the launch as used and stores the current time
 * under the item's id in PrefStore, where isShownToday later reads it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dradera.menu.model.MenuItemModel;
import com.dradera.menuwrap.bean.MenuWrap;

import ads.menu.manager.AdManager;
import app.util.SchemeRouter;
import common.util.CollectionUtils;
import common.util.CompareUtils;
import common.util.Logger;
import common.util.PrefStore;

import java.util.Calendar;
import java.util.List;

public abstract class InterstitialAdDialog extends BaseAdDialog {

    public MenuWrap menuWrap;
    /**
     * Static, so it holds across instances until the process ends; it is set only in onAdShown and
     * never cleared here.
     */
    public static boolean shownThisLaunch;
    public static boolean showing;

    public InterstitialAdDialog(Activity context, MenuWrap menuWrap) {
        super(context);
        this.menuWrap = menuWrap;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static boolean canShow(List<MenuWrap> menuWrapList) {
        if (CollectionUtils.isEmpty(menuWrapList)) {
            Logger.info("启动弹窗检测 => 插屏弹窗, 未配置广告");
            return false;
        }
        if (showing) {
            Logger.info("启动弹窗检测 => 插屏弹窗, 正在展示或者在队列中");
            return false;
        }
        if (shownThisLaunch) {
            Logger.info("启动弹窗检测 => 插屏弹窗, 本次启动已经展示过插屏广告，不再展示");
            return false;
        }

        // 找到第一个没有显示过的广告
        MenuWrap wrap = menuWrapList.get(0);
        // Restarts the scan at the first item, whatever position an earlier call left the wrap at.
        wrap.setIndex(0);
        // The body runs at least once, for item 0, and repeats while wheelMenu(false) returns
        // true.
        do {
            // 透出判断
            AdParams adParams = parseAdParams(wrap);
            // An item whose link has term=active passes even if it was already shown today.
            if ("active".equals(adParams.term)) {
                return true;
            }

            if (!isShownToday(wrap.getCurrentItem())) {
                return true;
            }
        } while (wrap.wheelMenu(false));
        // Reached only when every scanned item was shown today and none was marked active.
        return false;
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        shownThisLaunch = true;
        saveShowTime(menuWrap);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AdManager.getInstance().destroyAd(menuWrap);
        // Cleared after the ad is destroyed, so canShow can pass again unless shownThisLaunch now
        // blocks it.
        showing = false;
    }

    @Override
    public void show() {
        super.show();
        showing = true;
    }

    public static boolean isShownToday(MenuItemModel model) {
        // 0 is the default for an id never stored and counts as not shown.
        long time = PrefStore.getInstance().getLong(buildShowTimeKey(model), 0);
        if (time != 0) {
            // Compares with the device's current day, so a time stored yesterday evening gives
            // false and the item becomes eligible again.
            return DateUtils.isToday(time);
        }
        return false;
    }

    public static String buildShowTimeKey(MenuItemModel model) {
        // Keyed by primary.id, so items that share an id share one show time.
        return "LAST_SCREEN_AD_SHOW_TIME_" + model.primary.id;
    }

    public static void saveShowTime(MenuWrap menuWrap) {
        String key = buildShowTimeKey(menuWrap.getCurrentItem());
        long time = Calendar.getInstance().getTimeInMillis();
        PrefStore.getInstance().putLong(key, time);
    }

    public static AdParams parseAdParams(MenuWrap wrap) {
        AdParams params = new AdParams();
        String gotoUrl = wrap.getCurrentItem().primary.goto_url;
        String term = null;
        // Only non-empty links that start with the router prefix are parsed; any other link leaves
        // term null, so it never counts as active.
        if (!TextUtils.isEmpty(gotoUrl) && gotoUrl.startsWith(SchemeRouter.getInstance().getPrefix())) {
            Uri uri = Uri.parse(gotoUrl);
            term = uri.getQueryParameter("term");
            CompareUtils.compareTimes(uri.getQueryParameter("times"), 1);
        }
        params.term = term;
        return params;
    }

    public static class AdParams {

        public String term;
    }

}
