/*
 * Supplies a device identifier, preferring the IMEI, then a stored OAID, then the Android ID. One
 * lazily created instance holds the cached IMEI and a MiitId object loaded from PrefStore under
 * "MiitId". saveIds updates that object and writes it back, so the OAID survives restarts.
 * readImei gives an empty string without the READ_PHONE_STATE permission, and isValidId rejects
 * empty input and a fixed list of values.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradera.app.App;
import com.dradera.app.model.MiitId;

import java.util.ArrayList;
import java.util.List;

import lib.util.Md5Util;
import lib.util.PermissionUtil;
import common.util.PrefStore;

public class DeviceIdHelper {

    public static DeviceIdHelper instance;

    public String imei;

    public MiitId miitId;

    public DeviceIdHelper() {
        // On first run nothing is stored, so a fresh MiitId is used and the field starts non-null.
        miitId = PrefStore.getInstance().getObject("MiitId", MiitId.class);
        if (miitId == null) {
            miitId = new MiitId();
        }
    }

    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            instance = new DeviceIdHelper();
        }
        return instance;
    }

    public String getVersion() {
        return "2.1.1";
    }

    /**
     * 获取Android_ID，获取不住为null
     */
    public String readAndroidId() {
        String Android_ID = null;
        try {
            ContentResolver cr = App.getInstance().getContentResolver();
            // Any exception is swallowed and leaves null, which getDeviceId can return as its last
            // fallback.
            Android_ID = Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return Android_ID;
    }

    /**
     * 获取Android_ID的MD5
     */
    public String getHashedAndroidId() {
        String android_ID = readAndroidId();
        String hashedAndroid_ID = Md5Util.md5(android_ID);
        return hashedAndroid_ID;
    }

    public String getImei() {
        // A cached valid IMEI skips readImei; otherwise readImei runs again on each call, for
        // example while the permission is still missing.
        if (!TextUtils.isEmpty(imei) && isValidId(imei)) {
            return imei;
        }
        imei = readImei();
        if (null != imei && isValidId(imei)) {
            return imei;
        }
        return "";
    }

    /**
     * Get the Deviceid or IMEI of a device
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final String readImei() {
        try {
            // Without this permission the method returns "" and never queries TelephonyManager.
            if (!PermissionUtil.hasPermission(App.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressLint({"MissingPermission", "HardwareIds"}) String deviceId = tm.getDeviceId();
            return TextUtils.isEmpty(deviceId) ? "" : deviceId;
        } catch (Exception e) {
        }
        return "";

    }

    public MiitId getMiitId() {
        return miitId;
    }

    public String getOaid() {
        return getMiitId().getOaid();
    }

    //优先顺序IMEI>OAID>ANDROIDID
    public String getDeviceId() {
        String id = getImei();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        id = getMiitId().getOaid();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        // Reached only when both the IMEI and the OAID are empty; the result may be null.
        return readAndroidId();
    }

    public final boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        List<String> invalidIds = new ArrayList<>();
        invalidIds.add("");
        invalidIds.add("0000000000000");
        invalidIds.add("44b0ec916242531464c798254eac90cd");

        // Matching is exact and case-sensitive, so only these listed strings are rejected.
        if (invalidIds.contains(id)) {
            return false;
        } else {
            return true;
        }
    }

    public void saveIds(String oaid, String vaid, String aaid) {
        miitId.setOaid(oaid);
        miitId.setVaid(vaid);
        miitId.setAaid(aaid);
        // The whole object is rewritten each time, so null arguments replace the stored values
        // too.
        PrefStore.getInstance().putObject("MiitId", miitId);
    }
}
