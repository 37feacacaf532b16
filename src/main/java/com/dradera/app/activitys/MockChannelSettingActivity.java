/*
 * Edits an overriding channel value held by AppConfig. The field shows any saved channel.
 * Confirming saves a non-empty entry, and recovery clears the saved channel. Both actions show a
 * toast and close the screen, and the toast asks for an app restart before the change applies.
 */
package com.dradera.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.album.xuancai.R;

import app.base.BaseActivity;
import app.util.ToastUtils;
import app.util.AppConfig;

public class MockChannelSettingActivity extends BaseActivity implements View.OnClickListener {

    public EditText channelInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_setting);
        // initViews must run first, because loadChannel writes into channelInput, which initViews
        // assigns.
        initViews();
        loadChannel();

    }

    public final void loadChannel() {
        // Without a saved channel the field keeps whatever the layout defines.
        if (AppConfig.isChannelSaved()) {
            String savedChannel = AppConfig.getChannel();
            channelInput.setText(savedChannel);
        }
    }

    public final void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("模拟渠道设置");
        View bck = findViewById(R.id.iv_back);
        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bck.setVisibility(View.VISIBLE);
        channelInput = (EditText) findViewById(R.id.edit_channel);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_recovery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            String newChannel = channelInput.getText().toString();
            // Empty input is rejected with a toast and the screen stays open. Whitespace-only text
            // is not empty to TextUtils.isEmpty, so it is saved as typed.
            if (TextUtils.isEmpty(newChannel)) {
                ToastUtils.show3("渠道号不能为空");
                return;
            }
            AppConfig.saveChannel(newChannel);
            ToastUtils.show3("设置成功，请重启app");
            finish();
        } else if (id == R.id.tv_recovery) {
            // Recovery clears the saved channel without reading the input.
            AppConfig.clearChannelCache();
            ToastUtils.show3("成功恢复原状");
            finish();
        }
    }
}
