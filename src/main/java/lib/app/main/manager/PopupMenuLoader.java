package lib.app.main.manager;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Launch pop-up (interstitial) menus of the main screen (menu group "main_popup").
 */
public class PopupMenuLoader extends MenuConfig {

    public PopupMenuLoader(Context context) {
        super(context, "main_popup");
    }
}
