package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Menus of the top of the feed (menu group "home_top").
 */
public class TopMenuLoader extends MenuConfig {

    public TopMenuLoader(Context context) {
        super(context, "home_top");
    }
}
