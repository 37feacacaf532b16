/*
 * Builds and sets up MainDyActivity, waits for the server's menus, then clicks the tab whose
 * fragmentClass is the requested type and keeps that tab's fragment, so tests can read its views
 * through view().
 */
package com.dradera.app.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradera.app.model.TabModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen with the tab of one fragment class selected, once the server's tabs are in. */
public class MainTab<T extends Fragment> {
    /**
     * Built in the field initializer, so the activity already exists when the constructor waits
     * for the menus and scans its tabs.
     */
    public final ActivityController<MainDyActivity> host = Robolectric.buildActivity(MainDyActivity.class).setup();
    public final T fragment;

    public MainTab(Class<T> type) throws Exception {
        SplashActivityTest.awaitServerMenus();
        TabModel selected = null;
        // The last tab whose class matches is kept; a type with no tab leaves selected null and
        // construction throws at the click.
        for (TabModel tab : host.get().tabs) {
            if (tab.fragmentClass == type) selected = tab;
        }
        selected.tabView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = type.cast(host.get().tabFragments.get(selected));
    }

    /**
     * Looks up a view under the selected fragment's root; the cast to V is unchecked, so a wrong
     * type fails at the caller's assignment.
     */
    public <V extends View> V view(int id) {
        return fragment.getView().findViewById(id);
    }
}
