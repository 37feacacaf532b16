package app.data;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Ad menus placed in the mould lists at their "index", also the success page's back offer (menu
 * group "mould_list_ad").
 */
public class MenuDataLoader extends MenuConfig {

    public MenuDataLoader(Context context) {
        super(context, "mould_list_ad");
    }
}
