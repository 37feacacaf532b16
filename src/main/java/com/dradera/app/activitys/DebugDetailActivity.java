/*
 * Shows one debug detail page chosen by the int "type" extra read in onCreate: 1001 puts
 * DebugAppInfoFragment under a fixed title, and 1002 puts a DebugContentFragment built from the
 * content extra under the title extra. The two static factories build the matching intents.
 * initViews wires the title bar before the type switch writes to it.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;

import app.base.BaseActivity;
import app.debug.ui.DebugAppInfoFragment;
import app.debug.ui.DebugContentFragment;

public class DebugDetailActivity extends BaseActivity {

    /**
     * Passes any type through unchanged; only 1001 and 1002 add a fragment, so any other value
     * commits an empty transaction and leaves the title blank.
     */
    public static Intent createTypeIntent(Context context, int type) {
        Intent intent = new Intent(context, DebugDetailActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Fixes the type at 1002, so the content branch in onCreate reads back these title and content
     * extras.
     */
    public static Intent createTitledIntent(Context context, String title, String content) {
        Intent intent = new Intent(context, DebugDetailActivity.class);
        intent.putExtra("type", 1002);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        return intent;
    }

    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_detail);
        // Must run before the type switch, which writes through titleView; calling it later would
        // hit a null field.
        initViews();
        // After a restore the fragment manager brings back the fragment, and the title view its
        // text (it freezes its text, see initViews).
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // 1001: version info, 1002: titled content
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1001) {
                titleView.setText("版本信息");
                transaction.add(R.id.fragment_container, new DebugAppInfoFragment(), "fragment");
            } else if (type == 1002) {
                String title = getIntent().getStringExtra("title");
                titleView.setText(title);
                String content = getIntent().getStringExtra("content");
                transaction.add(R.id.fragment_container, DebugContentFragment.newInstance(content), "fragment");
            }
            transaction.commit();
        }
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setFreezesText(true);
        ImageView backView = findViewById(R.id.iv_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
