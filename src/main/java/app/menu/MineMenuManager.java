package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Rows of the personal center (menu group "mine_list").
 */
public class MineMenuManager extends MenuConfig {

    public MineMenuManager(Context context) {
        super(context, "mine_list");
    }
}
