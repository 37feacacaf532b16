/*
 * Debug screen that shows the app's version details, push registration details and analytics
 * device ids, with two tap targets that copy values to the clipboard. The view is inflated from a
 * layout, then initViews looks up the text views, fills them and wires the two copy targets to
 * this fragment's onClick. The push text is copied straight from its view, while the device-id
 * JSON is rebuilt from AnalyticsReporter on each display and each copy.
 */
package app.debug.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.album.xuancai.R;
import com.google.gson.Gson;

import analytics.AnalyticsReporter;
import app.push.PushRegistrar;
import app.util.AppConfig;
import app.util.DeviceIdHelper;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class DebugAppInfoFragment extends BaseDialogFragment implements View.OnClickListener {

    public TextView versionText;
    public TextView pushTokenText;
    public TextView umengDeviceIdText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_debug_app_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Views must be assigned before the fill methods run, since each fill method writes straight
     * into these fields.
     */
    public void initViews(View rootView) {
        versionText = rootView.findViewById(R.id.tvVersion);
        pushTokenText = rootView.findViewById(R.id.tvPushToken);
        umengDeviceIdText = rootView.findViewById(R.id.tvUmengDeviceId);
        fillVersionInfo();
        fillPushToken();
        fillUmengDeviceId();
        rootView.findViewById(R.id.tvCopyPushCid).setOnClickListener(this);
        rootView.findViewById(R.id.tvCopyUmengDeviceId).setOnClickListener(this);
    }

    public String getPushCid() {
        // Returns the full text the view shows, i.e. whatever the pushtoken_content format
        // produced with provider, token and device id, not the bare token. Returns an empty string
        // when the view is not bound yet or blank.
        if (pushTokenText != null && !TextUtils.isEmpty(pushTokenText.getText().toString())) {
            return pushTokenText.getText().toString();
        }
        return "";
    }

    public final String getUmengDeviceId() {
        // Expects at least two entries: index 0 becomes device_id and index 1 becomes mac. For
        // example the pair {"A","B"} is serialized by Gson to a JSON object such as
        // {"device_id":"A","mac":"B"}. HashMap does not fix key order, so the order of the keys in
        // the output may vary.
        String[] deviceIds = AnalyticsReporter.getDeviceIds(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceIds[0]);
        params.put("mac", deviceIds[1]);
        Gson converter = new Gson();
        return converter.toJson(params);
    }

    public final void fillVersionInfo() {
        // Fills the version_content format string from a fixed build number, version name,
        // revision and build time, plus the channel read from AppConfig at call time.
        versionText.setText(String.format(getString(R.string.version_content),
                211, "2.1.1", AppConfig.getChannel(),
                "331fe5b873e1e19385bc8f23bc7deb572dc6c0dd",
                "20210802 10:49"));
    }

    public final void fillPushToken() {
        // Reads the PushRegistrar statics at the time of the call, so a token registered later
        // shows only if this method runs again.
        pushTokenText.setText(String.format(getString(R.string.pushtoken_content), PushRegistrar.provider, PushRegistrar.deviceToken, DeviceIdHelper.getInstance().getDeviceId()));
    }

    public final void fillUmengDeviceId() {
        // setText first replaces any earlier content, so calling this again does not append the
        // heading twice.
        umengDeviceIdText.setText("友盟设备ID: \n\n");
        umengDeviceIdText.append(getUmengDeviceId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCopyPushCid) {
            copyToClipboard(getPushCid());
        } else if (id == R.id.tvCopyUmengDeviceId) {
            // Recomputes the JSON rather than reading the text view, so the copied text leaves out
            // the heading line shown on screen.
            copyToClipboard(getUmengDeviceId());
        }
    }

    public final void copyToClipboard(String content){
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the plain text content is placed on the primary clip,
        // replacing whatever was there, and then ToastUtils.show3 is called.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
        ToastUtils.show3("复制成功");
    }
}
