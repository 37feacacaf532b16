/*
 * Shows one web page in a WebFragment hosted by this activity. newIntent puts the url and title
 * into the launch intent as extras. On first creation onCreate passes them to a new fragment.
 * After recreation it finds the same fragment again by its tag. Back presses go to the fragment
 * first.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.album.xuancai.R;
import com.dradera.app.fragments.WebFragment;

import app.base.ResultForwardingActivity;
import lib.common.android.util.ActivityLauncher;

/**
 * Shows one web page in a WebFragment; back walks the page history before closing.
 */
public class WebActivity extends ResultForwardingActivity {
    public WebFragment webFragment;

    public static Intent newIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    public static void start(Context context, String url) {
        ActivityLauncher.startActivity(context, newIntent(context, url, null));
    }

    public static boolean isWebUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // On recreation the fragment manager restores the fragment by itself, so adding another
        // one here would stack two pages.
        if (savedInstanceState == null) {
            webFragment = new WebFragment();
            webFragment.setArguments(WebFragment.createArguments(getIntent().getStringExtra("url"), getIntent().getStringExtra("title")));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, webFragment, "WebFragment").commit();
        } else {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag("WebFragment");
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when there is no fragment or when goBackIfPossible
        // returns false.
        if (webFragment == null || !webFragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }
}
