package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Side pop-up menus of the find page (menu group "find_side").
 */
public class SideMenuLoader extends MenuConfig {

    public SideMenuLoader(Context context) {
        super(context, "find_side");
    }
}
