/*
 * Hosts MsgLoginFragment in a single-fragment container. The fragment is added only on a fresh
 * start, because after recreation the fragment manager restores the one already added.
 */
package com.dradera.app.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.album.xuancai.R;

import app.base.BaseActivity;
import app.debug.ui.MsgLoginFragment;

public class MobileMsgLoginActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            MsgLoginFragment fragment = new MsgLoginFragment();
            transaction.add(R.id.fragment_container, fragment, "MobileMsgLoginFragment");
            transaction.commit();
        }
    }
}
