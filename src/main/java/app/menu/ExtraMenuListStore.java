package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Second section of extension tab 02 (menu group "Category2_2").
 */
public class ExtraMenuListStore extends MenuConfig {

    public ExtraMenuListStore(Context context) {
        super(context, "Category2_2");
    }
}
