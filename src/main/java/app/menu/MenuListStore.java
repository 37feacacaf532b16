package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * First section of extension tab 02 (menu group "Category2_1").
 */
public class MenuListStore extends MenuConfig {

    public MenuListStore(Context context) {
        super(context, "Category2_1");
    }
}
