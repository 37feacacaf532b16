package app.menu;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Recommend menus; the first one's link carries the feed's scene_id (menu group "home_recommend").
 */
public class MenuLoader extends MenuConfig {

    public MenuLoader(Context context) {
        super(context, "home_recommend");
    }
}
