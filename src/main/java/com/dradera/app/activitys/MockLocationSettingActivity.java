/*
 * Edits a mock province and city kept in MockLocationStore. The fields are filled from the stored
 * location. Confirming saves a fresh MockLocation once both fields are non-empty, and recovery
 * clears the stored one. Both actions close the screen after a toast.
 */
package com.dradera.app.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.MockLocation;

import app.base.BaseActivity;
import app.util.ToastUtils;
import app.util.MockLocationStore;

public class MockLocationSettingActivity extends BaseActivity implements View.OnClickListener {

    public EditText provinceInput;
    public EditText cityInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_setting);
        // Order matters: loadLocation writes into provinceInput and cityInput, which initViews
        // assigns.
        initViews();
        loadLocation();

    }

    public final void loadLocation() {
        MockLocation mockLocation = MockLocationStore.getLocation();
        // With nothing stored, a default MockLocation is used so the getters below are called on a
        // non-null object.
        if (mockLocation == null) {
            mockLocation = new MockLocation();
        }
        provinceInput.setText(mockLocation.getProvince());
        cityInput.setText(mockLocation.getCity());
    }

    public final void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("模拟位置设置");
        View bck = findViewById(R.id.iv_back);
        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bck.setVisibility(View.VISIBLE);
        provinceInput = (EditText) findViewById(R.id.edit_province);
        cityInput = (EditText) findViewById(R.id.edit_city);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_recovery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            String province = provinceInput.getText().toString();
            String city = cityInput.getText().toString();
            // Province is checked before city, so with both fields empty only the province toast
            // appears. Either empty field keeps the screen open and saves nothing.
            if (TextUtils.isEmpty(province)) {
                ToastUtils.show3("省份不能为空");
                return;
            }
            if (TextUtils.isEmpty(city)) {
                ToastUtils.show3("城市不能为空");
                return;
            }
            // A new object is built from the two field values and handed to the store.
            MockLocation mockLocation = new MockLocation();
            mockLocation.setProvince(province);
            mockLocation.setCity(city);
            MockLocationStore.saveLocation(mockLocation);
            ToastUtils.show3("设置成功，请重启app");
            finish();
        } else if (id == R.id.tv_recovery) {
            // Recovery clears the stored location without reading the fields.
            MockLocationStore.clearLocation();
            ToastUtils.show3("成功恢复原状");
            finish();
        }
    }
}
