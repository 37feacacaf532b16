package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Rows of the news tab (menu group "news_list").
 */
public class MenuRepository2 extends MenuConfig {

    public MenuRepository2(Context context) {
        super(context, "news_list");
    }
}
