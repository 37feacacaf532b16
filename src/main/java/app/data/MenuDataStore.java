package app.data;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Banner of the home tab (menu group "home_banner").
 */
public class MenuDataStore extends MenuConfig {

    public MenuDataStore(Context context) {
        super(context, "home_banner");
    }
}
