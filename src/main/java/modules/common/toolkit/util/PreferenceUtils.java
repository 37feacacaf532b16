package modules.common.toolkit.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * Text settings in utilcode's default preferences file, the same file SPUtils.getInstance() reads.
 */
public class PreferenceUtils {
    private static final PreferenceUtils instance = new PreferenceUtils();

    public static PreferenceUtils getInstance() {
        return instance;
    }

    public String getString(String key) {
        return SPUtils.getInstance().getString(key);
    }

    public void putString(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }
}
