package app.manager;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Lock-screen template pop-ups; tags hold the daily time window ("8:00-22:00") (menu group
 * "lock_template").
 */
public class MenuWrapHelper extends MenuConfig {

    public MenuWrapHelper(Context context) {
        super(context, "lock_template");
    }
}
