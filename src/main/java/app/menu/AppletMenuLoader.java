package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Retention offers of the applet page, matched to the page URL by their tags (menu group
 * "applet_retention").
 */
public class AppletMenuLoader extends MenuConfig {

    public AppletMenuLoader(Context context) {
        super(context, "applet_retention");
    }
}
