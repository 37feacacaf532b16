package app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradera.app.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The server config the handshake brings: the online parameters (each a text, often JSON) and the
 * headers later requests carry. Kept in preferences, so the last config is there at start.
 */
public class ConfigManager {
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("omc_config", Context.MODE_PRIVATE);
    }

    private static Map<String, String> read(String key) {
        Map<String, String> map = new Gson().fromJson(prefs().getString(key, "{}"), new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map == null ? new HashMap<String, String>() : map;
    }

    public static Map<String, String> getOmcParams() {
        return read("params");
    }

    public static String getConfig(String key) {
        return getOmcParams().get(key);
    }

    public static Map<String, String> getHeaders() {
        return read("headers");
    }

    public static void save(Map<String, String> params, Map<String, String> headers) {
        prefs().edit().putString("params", new Gson().toJson(params))
                .putString("headers", new Gson().toJson(headers)).apply();
    }
}
