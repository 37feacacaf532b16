/*
 * Push receiver callbacks. Arriving notification messages are shown as system notifications, and
 * registration results are stored in static fields and trigger binding the device to the server.
 * bindPush sends imei, os, provider, token and the uid when present. On status 200 it saves
 * "uid_token" under "push_" + provider, so a later non-forced bind skips the request while that
 * value is unchanged.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.album.xuancai.R;
import com.dradera.app.activitys.TranslucentForLoginActivity;
import com.dradera.zlhttp.core.ZlRequest;
import com.dradera.zlhttp.model.BaseModel;

import app.login.manager.UserSession;
import app.util.DeviceIdHelper;
import app.net.endpoints.ServerUrls;
import common.util.Logger;
import common.util.CompareUtils;
import common.util.PrefStore;
import http.request.ResponseCallback;
import http.request.RequestFactory;
import http.client.BaseModelParser;
import pushsdk.receiver.BasePushReceiver;

import java.util.HashMap;
import java.util.Map;

public class PushRegistrar extends BasePushReceiver {

    /**
     * Set by onRegisterResult and read by bindPush. Both stay empty until a registration result
     * arrives.
     */
    public static String provider;
    public static String deviceToken;

    /**
     * 通知栏消息到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, String messageId, String title, String desc, String url, Map<String, Object> extras) {
        Logger.debug("推送管理", "onNotificationMessageArrived: " + messageId + ", " + title
                + ", desc: " + desc + ", url: " + url);
        showNotification(context, messageId, title, desc, url);
    }

    /**
     * 注册结果
     */
    @Override
    public void onRegisterResult(Context context, String provider, boolean success, String token, Map<String, Object> extras) {
        Logger.debug("推送管理", "onRegisterResult: " + provider + ", success: " + success
                + ", " + token);
        // Provider and token are stored even when registration failed, but binding runs only on
        // success. It runs with forceBind true, so the request is sent even if the cached value
        // matches.
        PushRegistrar.provider = provider;
        deviceToken = token;
        if (success) {
            if ("Xiaomi".equals(provider)) {

            } else if ("Getui".equals(provider)) {

            }
            bindPush(true);
        }
    }

    /**
     * With forceBind false, the request is sent only when the cached value for this provider
     * differs from uid + "_" + token. Example: uid "42" and token "abc" compare as "42_abc". A
     * null uid becomes "null_abc" through string concatenation.
     */
    public static void bindPush(boolean forceBind) {
        String provider = PushRegistrar.provider;
        String deviceToken = PushRegistrar.deviceToken;
        String uid = UserSession.getInstance().getUid();
        // Does nothing until a provider and token have both been received.
        if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(deviceToken)) {
            Logger.debug("推送管理", "推送未住注册成功，无需绑定");
            return;
        }
        //已绑定的，无需重复绑定
        if (!forceBind && !isBindChanged(provider, uid, deviceToken)) {
            Logger.debug("推送管理", "设备已绑定，无需重复绑定");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        String imei = DeviceIdHelper.getInstance().getDeviceId();
        params.put("imei", imei);
        Logger.debug("推送管理", "绑定推送: " + imei + ", " + PushRegistrar.provider + ", cid: " + PushRegistrar.deviceToken + ", uid: " + uid);
        params.put("os", "android");
        params.put("service_provider", provider);
        params.put("device_token", deviceToken);
        // The uid is left out of the request when it is empty, but it is still part of the cached
        // value.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        ZlRequest request = RequestFactory.create(ServerUrls.PushUrls.getPushApiUrl());
        request.setParams(params);
        request.parse(BaseModel.class, new BaseModelParser<>()).enqueue(new ResponseCallback<BaseModel>() {
            @Override
            public void onFailure(Exception e) {
                Logger.debug("推送管理", "绑定推送失败 onError:" + e);
            }

            @Override
            public void onSuccess(BaseModel model) {
                if (model.getStatus() == 200) {
                    Logger.debug("推送管理", "绑定推送成功");
                    // Saves the provider, uid and token captured when the request was built, not
                    // the static fields as they are when the response arrives.
                    saveBinding(provider, uid, deviceToken);
                } else {
                    Logger.debug("推送管理", "绑定推送失败");
                }
            }
        });
    }

    public static void showNotification(Context context, String messageId, String title, String content, String clickUrl) {
        Intent intent = TranslucentForLoginActivity.createIntent(clickUrl, title);
        // The request code comes from the current time cast to int, so each message's
        // PendingIntent usually gets its own slot and keeps its own URL and title.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context, "push") //设置在设置界面显示的渠道id
                .setSmallIcon(R.drawable.push_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)//设置通知标题
                .setContentText(content)   //设置通知内容
                .setContentIntent(pendingIntent)   //关联PendingIntent
                .setAutoCancel(true)   //设置点击后取消Notification
                .setDefaults(Notification.DEFAULT_VIBRATE)  //向通知添加振动效果
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //创建通知渠道（通知渠道能让用户在设置界面选择更多个性化选项）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("push", "推送", NotificationManager.IMPORTANCE_DEFAULT);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        if (manager != null) {
            // The notification id is also time-based, so each message adds a new notification
            // instead of replacing the previous one.
            manager.notify((int) System.currentTimeMillis(), notification);
        }
    }

    /**
     * Returns the value saved by saveBinding for this provider, or null when nothing was saved.
     */
    public static String loadCid(String provider) {
        String cidKey = "push_" + provider;
        return PrefStore.getInstance().getString(cidKey, null);
    }

    public static boolean isBindChanged(String provider, String uid, String deviceToken) {
        String cacheCid = loadCid(provider);
        return !CompareUtils.isEqual(uid + "_" + deviceToken, cacheCid);
    }

    /**
     * Writes the same key and "uid_token" format that isBindChanged compares against.
     */
    public static void saveBinding(String provider, String uid, String deviceToken) {
        String cidKey = "push_" + provider;
        String cidValue = uid + "_" + deviceToken;
        PrefStore.getInstance().putString(cidKey, cidValue);
    }
}
