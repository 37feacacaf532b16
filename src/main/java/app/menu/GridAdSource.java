package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Second section of extension tab 01 (half-width items) (menu group "Category1_2").
 */
public class GridAdSource extends MenuConfig {

    public GridAdSource(Context context) {
        super(context, "Category1_2");
    }
}
