package app.core.config.ad;

import android.text.TextUtils;

import com.dradera.basead.AdPlatform;

import app.manager.ConfigManager;

/**
 * The rewarded-video ad type used when a link names none: the server's OMC parameter
 * "Reward_AdType", else csj.
 */
public class AdTypeConfig {
    private static final AdTypeConfig instance = new AdTypeConfig();

    public static AdTypeConfig getInstance() {
        return instance;
    }

    public String getDefaultType() {
        String type = ConfigManager.getConfig("Reward_AdType");
        return TextUtils.isEmpty(type) ? AdPlatform.csj.name() : type;
    }
}
