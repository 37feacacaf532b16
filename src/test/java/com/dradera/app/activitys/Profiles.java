package com.dradera.app.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dradera.app.model.TabModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.debug.ui.ProfileFragment;

/** The main screen with its profile tab ("我的", the last one) selected. */
class Profiles {
    final ActivityController<MainDyActivity> host = Robolectric.buildActivity(MainDyActivity.class).setup();
    final ProfileFragment fragment;

    Profiles() throws Exception {
        SplashActivityTest.awaitServerMenus();
        TabModel tab = host.get().tabs.get(host.get().tabs.size() - 1);
        tab.tabView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (ProfileFragment) host.get().tabFragments.get(tab);
    }

    <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }
}
