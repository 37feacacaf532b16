package app.util;

import android.content.Context;
import android.text.TextUtils;

import common.util.PrefStore;

/**
 * 应用配置
 *
 */

public class AppConfig {

    public static String defaultChannel = "dev";

    public static String channel;
    public static boolean channelSaved;

    public static String getChannel() {
        // null until loadChannel has run.
        return channel;
    }

    /**
     * The source order is the stored value, then WalleChannelReader.getChannel(context), then defaultChannel.
     * channelSaved becomes true only for the stored value and is never reset here.
     */
    public static void loadChannel(Context context) {
        String ch = PrefStore.getInstance().getString("SP_00007", null);
        if (!TextUtils.isEmpty(ch)) {
            channel = ch;
            channelSaved = true;
        } else {
            ch = com.meituan.android.walle.WalleChannelReader.getChannel(context);
            if (!TextUtils.isEmpty(ch)) {
                channel = ch;
            } else {
                channel = defaultChannel;
            }
        }
    }

    public static boolean isChannelSaved() {
        return channelSaved;
    }

    /**
     * This changes only storage; channel and channelSaved keep their values until loadChannel runs
     * again.
     */
    public static void saveChannel(String ch) {
        PrefStore.getInstance().putString("SP_00007", ch);
    }

    public static void clearChannelCache() {
        PrefStore.getInstance().remove("SP_00007");
    }
}
