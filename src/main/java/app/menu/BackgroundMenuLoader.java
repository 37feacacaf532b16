package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Menus of the editors' unlock gates, found by group title (换脸, 换背景) (menu group
 * "edit_background").
 */
public class BackgroundMenuLoader extends MenuConfig {

    public BackgroundMenuLoader(Context context) {
        super(context, "edit_background");
    }
}
