package app.manager;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Lock-screen ad menus by group title (infoflow, noticebar, backdrop) (menu group "lock_screen").
 */
public class LockScreenMenuManager extends MenuConfig {

    public LockScreenMenuManager(Context context) {
        super(context, "lock_screen");
    }
}
