/*
 * Wraps the default SPUtils instance behind one shared PrefStore, fetching it through sp() on each
 * call rather than holding it. The typed getters return the given default for a missing key.
 */
package common.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app's key-value settings, kept in utilcode's default preferences file; objects are stored as JSON.
 */
public class PrefStore {
    private static final PrefStore instance = new PrefStore();

    public static PrefStore getInstance() {
        return instance;
    }

    private SPUtils sp() {
        return SPUtils.getInstance();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().put(key, value);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().put(key, value);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().put(key, value);
    }

    /**
     * A missing key reads as null, and JsonUtil.fromJson turns both null and malformed stored JSON
     * into null instead of throwing.
     */
    public <T> T getObject(String key, Class<T> type) {
        return JsonUtil.fromJson(sp().getString(key, null), type);
    }

    public void putObject(String key, Object value) {
        sp().put(key, JsonUtil.toJson(value));
    }

    public void remove(String key) {
        sp().remove(key);
    }
}
