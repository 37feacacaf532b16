package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Menus of the editors' watermark and save gates (menu group "edit_foreground").
 */
public class ForegroundMenuLoader extends MenuConfig {

    public ForegroundMenuLoader(Context context) {
        super(context, "edit_foreground");
    }
}
