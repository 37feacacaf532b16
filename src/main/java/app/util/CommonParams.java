/*
 * Fills a request parameter map with device identifiers and flags; every value passes through
 * putParam, so null or empty inputs are stored as empty strings instead of null.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import com.dradera.app.App;

import java.util.Map;

import app.cache.PngFileCache;
import common.util.Logger;

/**
 * 常用参数
 *
*/

public class CommonParams {


    public static String getUtdid() {
        if (App.getInstance() == null) {
            // Without an App instance there is no context for UTDevice, so null is returned; any
            // exception from the lookup also ends in null.
            return null;
        }
        try {
            return com.ta.utdid2.device.UTDevice.getUtdid(App.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void putNeedVideo(Map<String, ? super String> requestParams) {
        // The value is "1" when PngFileCache has no selected PNG path and "0" when it has one.
        String needVideo = String.valueOf(TextUtils.isEmpty(PngFileCache.getInstance().getSelectedPngPath()) ? 1 : 0);
        putParam(requestParams, "need_video", needVideo);

    }

    public static void putParam(Map<String, ? super String> requestParams, String key, String value) {
        requestParams.put(key, TextUtils.isEmpty(value) ? "" : value);
    }

    public static void putDeviceInfo(Map<String, ? super String> requestParams) {
        putParam(requestParams, "imei", DeviceIdHelper.getInstance().getImei());
        putParam(requestParams, "androidId", DeviceIdHelper.getInstance().readAndroidId());
        putParam(requestParams, "oaid", DeviceIdHelper.getInstance().getOaid());
        putParam(requestParams, "brand", Build.BRAND);
        putParam(requestParams, "sysVersion", Build.VERSION.RELEASE);
        String utdid = CommonParams.getUtdid();
        putParam(requestParams, "utdid", utdid);

        // The log prints the whole map, including entries put before this call.
        Logger.log("构建唯一标识: " + requestParams);
    }
}
