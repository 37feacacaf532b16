package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Third section of extension tab 01 (full-width items) (menu group "Category1_3").
 */
public class ListAdSource extends MenuConfig {

    public ListAdSource(Context context) {
        super(context, "Category1_3");
    }
}
