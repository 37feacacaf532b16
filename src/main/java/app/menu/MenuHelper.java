package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Bottom tabs of the main screen (MainDyActivity: news, find, applet and web tabs); item 0 and 1
 * are a tab's normal and selected look (menu group "main_tab").
 */
public class MenuHelper extends MenuConfig {

    public MenuHelper(Context context) {
        super(context, "main_tab");
    }
}
