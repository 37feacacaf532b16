package app.data;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Banner of the face-swap tab (menu group "effect_banner").
 */
public class BannerDataLoader extends MenuConfig {

    public BannerDataLoader(Context context) {
        super(context, "effect_banner");
    }
}
