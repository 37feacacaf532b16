package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Menus placed in the find page's lists at their "index" (menu group "find_list").
 */
public class BottomMenuLoader extends MenuConfig {

    public BottomMenuLoader(Context context) {
        super(context, "find_list");
    }
}
