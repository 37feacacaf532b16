/*
 * Listens for screen-off, screen-on and user-present broadcasts, both the system ones and three
 * custom actions, and decides which lock-screen page, if any, to launch. On screen-on or unlock,
 * handleScreenEvent first tries a template path. That path runs at most once per screen-off, and
 * only while the app's process is not in the foreground. It looks for a menu wrap whose
 * time-window tag covers now, fetches a mould list for its channel and opens
 * LockScreenTemplateActivity. Otherwise, when NewLockScreenActivity.canStart is set, it launches
 * NewLockScreenActivity if an "infoflow" or "noticebar" menu exists and the configured interval
 * has passed. A screen-off event resets the flags that gate both paths, and register must be
 * called before any of this happens.
 */
package app.lockscreen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.dradera.app.activitys.LockScreenTemplateActivity;
import com.dradera.app.model.LockScreenTemplateModel;
import com.dradera.app.model.MouldListModel;
import com.dradera.lockscreen.NewLockScreenActivity;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.core.ZlRequest;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import app.manager.LockScreenMenuManager;
import app.manager.MenuWrapHelper;
import ads.menu.manager.AdManager;
import app.manager.ConfigManager;
import app.login.manager.UserSession;
import app.util.CommonParams;
import lib.common.android.util.ActivityLauncher;
import common.util.CollectionUtils;
import common.util.Logger;
import common.util.PrefStore;
import http.request.ResponseCallback;
import http.request.RequestFactory;
import http.request.HandshakeResultParser;
import app.net.endpoints.ServerUrls;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LockScreenReceiver extends BroadcastReceiver {

    /**
     * A broadcast carrying one of these three actions takes exactly the same branch in onReceive
     * as its system counterpart.
     */
    public static String userPresentAction = "com.polling.opp.USER_PRESENT";
    public static String screenOnAction = "com.polling.opp.SCREEN_ON";
    public static String screenOffAction = "com.polling.opp.SCREEN_OFF";

    /**
     * Created lazily on the first lock-screen-path event and reused after that. It is also handed
     * to NewLockScreenActivity.menuConfig just before launch.
     */
    public LockScreenMenuManager menuManager;
    /**
     * Becomes true only after registerReceiver returns without throwing. unregister checks it so
     * it does not unregister a receiver that was never registered.
     */
    public boolean registered;
    /**
     * Latch that limits the template path to one run between screen-off events. It is set before
     * the wrap scan, so it stays set even when no wrap matches or the mould request fails.
     */
    public boolean templateShown = false;

    public MenuWrapHelper menuHelper;

    /**
     * Any exception is swallowed and registered stays false, so a later call can try again.
     */
    public void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            //锁屏
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            //解锁后通知
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(userPresentAction);
            intentFilter.addAction(screenOnAction);
            intentFilter.addAction(screenOffAction);
            context.registerReceiver(this, intentFilter);
            registered = true;
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters only when registered is set. If unregisterReceiver throws, the exception is
     * swallowed and registered stays true.
     */
    public void unregister(Context context) {
        try {
            if (registered) {
                context.unregisterReceiver(this);
                registered = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        Logger.info("LockScreenBR",
                "LockScreenBroadcastReceiver => receiver => [action : " + action + "]");

        // Only this branch passes userPresent = true, and that value is the only way
        // AdManager.onUnlock can be called from handleScreenEvent.
        if (Intent.ACTION_USER_PRESENT.equals(action) || userPresentAction.equals(action)) {
            handleScreenEvent(context, true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || screenOnAction.equals(action)) {
            handleScreenEvent(context, false);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action) || screenOffAction.equals(action)) {
            // Screen-off re-arms both paths. canStart lets the lock-screen activity start again,
            // and isFirstCreate plus templateShown let the template path run once more.
            NewLockScreenActivity.canStart = true;
            LockScreenTemplateActivity.isFirstCreate = true;
            templateShown = false;
        }
    }

    /**
     * Returns the integer under "show" in the config JSON. Returns 0 for null, empty or malformed
     * input, and also when the key is missing, because optInt defaults to 0. Example: {"show":5}
     * gives 5.
     */
    public final int parseShowMinutes(String json) {
        if (TextUtils.isEmpty(json)) return 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optInt("show");
        } catch (Exception e) {
            return 0;
        }
    }

    public final void handleScreenEvent(Context context, boolean userPresent) {
        // Template path. Whether or not a wrap matches, the method returns at its end, so the
        // lock-screen path is skipped for this event.
        if (LockScreenTemplateActivity.isFirstCreate && !isAppInForeground(context) && !templateShown) {
            templateShown = true;
            if (menuHelper == null) {
                menuHelper = new MenuWrapHelper(context);
            }
            List<MenuWrap> wrapList = menuHelper.getMenuWraps();
            // Record of templates shown earlier. It may be null, which the check below allows for.
            LockScreenTemplateModel templateModel = GsonUtils.fromJson(SPUtils.getInstance().getString("LOCK_SCREEN_TEMPLATE_DATES"), LockScreenTemplateModel.class);
            // Wraps are scanned in list order, and wraps with empty tags are skipped. The first
            // wrap that is in its time window, points at a mould URL and has a channel_id starts
            // the request and ends the loop.
            for (int index = 0; index < wrapList.size(); index++) {
                //频道弹窗有设置时间标签
                String tags = wrapList.get(index).getCurrentItem().primary.tags;
                if (!TextUtils.isEmpty(tags)) {
                    // 已经展示过弹窗
                    if (templateModel != null && TimeUtils.isToday(templateModel.time) && CollectionUtils.isNotEmpty(templateModel.tags) && templateModel.tags.contains(tags)) {
                        continue;
                    }
                    //如果设置了时间标签 在时间内展示
                    String[] showCondition = tags.split("-");
                    String date = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m");
                    long start = TimeUtils.string2Millis(date + " " + showCondition[0].replace("：", ":"), sdf);
                    // A tag with no "-" part, e.g. "8:00", leaves end at 0, which means there is
                    // no upper bound for the rest of today.
                    long end = showCondition.length > 1 ? TimeUtils.string2Millis(date + " " + showCondition[1].replace("：", ":"), sdf) : 0;
                    long now = TimeUtils.getNowMills();
                    // Example: with tag "8:00-22:30" and now at 21:00 today, start is 08:00 and
                    // end is 22:30, so the wrap qualifies. At 23:00 it does not.
                    if (now >= start && (end == 0 || now <= end)) {
                        String title = wrapList.get(index).getCurrentItem().primary.title;
                        String url = wrapList.get(index).getCurrentItem().primary.goto_url;
                        // Only goto URLs with this prefix lead to a request, and the mould list is
                        // then fetched for the channel_id query parameter.
                        if (!TextUtils.isEmpty(url) && url.startsWith("https://com.album.xuancai/mould")) {
                            String channel_id = Uri.parse(url).getQueryParameter("channel_id");
                            if (!TextUtils.isEmpty(channel_id)) {
                                loadMouldAndShow(context, title, channel_id, tags);
                                break;
                            }
                        }
                    }
                }
            }
            return;
        }
        // Lock-screen path. It is reached only when the template path's conditions failed.
        if (NewLockScreenActivity.canStart) {
            if (menuManager == null) menuManager = new LockScreenMenuManager(context);
            menuManager.getMenuModels();
            MenuWrap infoFlowWrap = null;
            MenuWrap noticeBarWrap = null;
            // The index found in getMenuModels is used in getMenuWraps, so both lists must stay
            // index-aligned.
            for (int index = 0; index < menuManager.getMenuModels().size(); index++) {
                // Keeps only the first model of each group title. The matching wrap comes from the
                // same index in getMenuWraps.
                if (infoFlowWrap == null
                        && menuManager.getMenuModels().get(index).group_title.equals("infoflow")) {
                    infoFlowWrap = menuManager.getMenuWraps().get(index);
                }
                if (noticeBarWrap == null
                        && menuManager.getMenuModels().get(index).group_title.equals("noticebar")) {
                    noticeBarWrap = menuManager.getMenuWraps().get(index);
                }
            }

            // 信息流菜单为空&通知栏菜单为空
            if (infoFlowWrap == null && noticeBarWrap == null) {
                // With neither menu present, no page opens. On unlock, the ad manager is told
                // directly instead.
                if (userPresent) AdManager.getInstance().onUnlock();
                Logger.debug("LockScreenBR", "LockScreenMenu is null");
            } else {
                // 获取两次锁屏之间间隔的时间
                int lockShowAdTime = parseShowMinutes(ConfigManager.getConfig("Lock_ShowAdTime"));
                if (lockShowAdTime > 0) {
                    // 上次锁屏时间
                    long lockScreenTime = PrefStore.getInstance().getLong("LOCK_SCREEN_TIME", 0L);
                    // 时间差不够,不显示锁屏页面
                    long timePass = System.currentTimeMillis() - lockScreenTime;
                    // Example: lockShowAdTime 5 gives a threshold of 300000 ms. If the last lock
                    // screen was 4 minutes ago (240000 ms), the page is not shown.
                    if (timePass > lockShowAdTime * 60 * 1000) {
                        startLockScreenActivity(context);
                    } else {
                        if (userPresent) AdManager.getInstance().onUnlock();
                        Logger.debug("LockScreenBR", "lockShowAdTime: " + lockShowAdTime + ", timePass: " + timePass);
                    }
                } else {
                    startLockScreenActivity(context);
                }
            }
        } else {
            // canStart is false, so a lock screen is treated as active. On unlock, onUnlock is
            // still called once that activity is destroyed.
            if (userPresent && NewLockScreenActivity.isDestroyed)
                AdManager.getInstance().onUnlock();
            Logger.debug("LockScreenBR", "need'not recreate Activity");
        }
    }

    /**
     * Static holders shared by all instances. title and tags are set before the mould request, and
     * mould is set only when a usable item arrives, just before the template activity starts.
     */
    public static MouldListModel.Data.DataDTO mould;
    public static String title;
    public static String tags;

    /**
     * Finds the entry for this process's pid and reports whether its importance is foreground. It
     * returns false when no entry matches.
     */
    public final boolean isAppInForeground(Context context) {
        // getRunningTasks lists only the app's own tasks since API 21 (and none when it has none),
        // so it cannot tell; the importance of the app's own process can.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Sends the mould-list request for the channel: device info, uid, channel_id, page 1, limit 10
     * and tab_place 3. The response is parsed with HandshakeResultParser, and failures are
     * ignored.
     */
    public final void loadMouldAndShow(Context context, String templateTitle, String channelId, String tags) {
        title = templateTitle;
        LockScreenReceiver.tags = tags;
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        params.put("channel_id", channelId);
        params.put("page", 1);
        params.put("limit", 10);
        params.put("tab_place", 3);
        ZlRequest request = RequestFactory.get(ServerUrls.ContentUrls.getMouldListUrl());
        request.setParams(params);
        request.parse(MouldListModel.class, new HandshakeResultParser<>()).enqueue(new ResponseCallback<MouldListModel>() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(MouldListModel responseMould) {
                // Takes the first item whose media type is 0 or 1. If there is none, nothing is
                // shown, and templateShown keeps the template path closed until the next
                // screen-off.
                if (CollectionUtils.isNotEmpty(responseMould.getData().getData())) {
                    for (MouldListModel.Data.DataDTO dto : responseMould.getData().getData()) {
                        if (dto.getMediaType() == 1 || dto.getMediaType() == 0) {
                            LockScreenReceiver.mould = dto;
                            startTemplateActivity(context);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Hands menuManager over through the static menuConfig before launch. FLAG_ACTIVITY_NEW_TASK
     * is needed because the start comes from a receiver's context, not an activity.
     */
    public final void startLockScreenActivity(Context context) {
        Intent intent = new Intent(context, NewLockScreenActivity.class);
        NewLockScreenActivity.menuConfig = menuManager;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Relies on the static mould, title and tags already being set by loadMouldAndShow.
     */
    public final void startTemplateActivity(Context context) {
        Intent intent = new Intent(context, LockScreenTemplateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(context, intent);
    }
}
