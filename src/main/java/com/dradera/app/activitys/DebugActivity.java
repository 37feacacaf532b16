/*
 * Opens a debug screen that hosts one DebugMenuFragment in the shared single-container layout;
 * start launches it from any context.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.album.xuancai.R;

import app.base.BaseActivity;
import app.debug.ui.DebugMenuFragment;

public class DebugActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DebugActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, DebugMenuFragment.newInstance(), "DebugFragment");
            transaction.commit();
        }
    }
}
