package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * First section of extension tab 01 (quarter-width items) (menu group "Category1_1").
 */
public class BannerAdSource extends MenuConfig {

    public BannerAdSource(Context context) {
        super(context, "Category1_1");
    }
}
