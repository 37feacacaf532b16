package com.dradera.app.activitys;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.debug.ui.ProfileFragment;

/** The profile tab, open on its screen. */
class Profiles {
    final ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
    final ProfileFragment fragment = new ProfileFragment();

    Profiles() {
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }
}
