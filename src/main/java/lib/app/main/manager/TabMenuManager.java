package lib.app.main.manager;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Tabs of the tab screen (MainActivity: extension tabs 01 and 02, applet and web tabs); item 0 and
 * 1 are a tab's normal and selected look (menu group "tab_bar").
 */
public class TabMenuManager extends MenuConfig {

    public TabMenuManager(Context context) {
        super(context, "tab_bar");
    }
}
