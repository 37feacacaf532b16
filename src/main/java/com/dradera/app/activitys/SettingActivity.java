/*
 * Hosts SettingFragment in the single-fragment layout, and launch opens this screen from any
 * Context.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.album.xuancai.R;

import app.base.BaseActivity;
import app.debug.ui.SettingFragment;

public class SettingActivity extends BaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // After recreation the fragment manager restores the fragment already added under this
        // tag, so it is added only on a fresh create.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, SettingFragment.newInstance(), "SettingFragment");
            transaction.commit();
        }
    }
}
