package app.debug.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.album.xuancai.R;

import app.util.AppConfig;
import app.util.DebugPreferences;
import app.util.MockLocationStore;

import com.dradera.app.activitys.DebugDetailActivity;
import com.dradera.app.activitys.MenuListActivity;
import com.dradera.app.activitys.MockChannelSettingActivity;
import com.dradera.app.activitys.MockLocationSettingActivity;
import com.dradera.app.activitys.OmcParamsListActivity;
import com.dradera.app.activitys.WebActivity;
import com.dradera.app.activitys.WorksDebugActivity;
import com.dradera.app.model.MockLocation;

/**
 * Debug settings menu. Three switches mirror DebugPreferences flags, and tapping a row flips its
 * switch and stores the new value. Other rows open debug activities, a web page, or leave debug
 * mode. bindViews must run before setupViews, which dereferences every bound field. The single
 * clickListener field tells the rows apart by view id. onResume refreshes the mock location and
 * channel labels, so edits made in the activities started here show up on return.
 */
public class DebugMenuFragment extends Fragment {
    public ImageView backButton;
    public TextView titleText;

    public RelativeLayout menuLayout;
    public RelativeLayout debugEnvLayout;
    public RelativeLayout onlineParamLayout;
    public RelativeLayout showDebugDataLayout;
    public Switch showDebugDataSwitch;
    public Switch debugEnvSwitch;
    public Switch requestIdSwitch;
    public TextView quitDebugModeView;
    public RelativeLayout dsBridgeLayout;
    public RelativeLayout requestIdLayout;
    public ViewGroup debugAppInfoLayout;
    public ViewGroup mockLocationLayout;
    public TextView mockLocationText;
    public ViewGroup mockChannelLayout;
    public TextView mockChannelText;
    public ViewGroup mockWorksLayout;

    public static DebugMenuFragment newInstance() {
        return new DebugMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_debug, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels change only when a stored value exists; otherwise the text from the layout stays.
        // For example, province "P" and city "C" show as "P C", joined by one space.
        MockLocation mock = MockLocationStore.getLocation();
        if (mock != null) {
            mockLocationText.setText(mock.getProvince() + " " + mock.getCity());
        }
        // The label shows the channel only once one has been saved, which keeps it out of step
        // with the version screen, which always reads the channel.
        if (AppConfig.isChannelSaved()) {
            mockChannelText.setText(AppConfig.getChannel());
        }
    }

    /**
     * Only looks up views; listeners and switch states are set afterwards in setupViews.
     */
    public final void bindViews(View rootView) {
        backButton = rootView.findViewById(R.id.iv_back);
        titleText = rootView.findViewById(R.id.tv_title);
        ImageView rightButton = rootView.findViewById(R.id.iv_more);

        onlineParamLayout = rootView.findViewById(R.id.layout_online_param);
        menuLayout = rootView.findViewById(R.id.layout_menu);
        debugEnvLayout = rootView.findViewById(R.id.layout_debug_env);
        debugEnvSwitch = rootView.findViewById(R.id.switch_debug_env);
        showDebugDataSwitch = rootView.findViewById(R.id.switch_show_debug_data);
        quitDebugModeView = rootView.findViewById(R.id.tv_quit_debug_mode);
        dsBridgeLayout = rootView.findViewById(R.id.layout_dsbridge);
        showDebugDataLayout = rootView.findViewById(R.id.layout_show_debug_data);

        debugAppInfoLayout = rootView.findViewById(R.id.layout_debug_app_info);
        mockLocationLayout = rootView.findViewById(R.id.layout_mock_location);
        mockLocationText = rootView.findViewById(R.id.tv_mock_location);
        mockChannelLayout = rootView.findViewById(R.id.layout_mock_channel);
        mockWorksLayout = rootView.findViewById(R.id.layout_mock_works);
        mockChannelText = rootView.findViewById(R.id.tv_mock_channel);

        requestIdSwitch = rootView.findViewById(R.id.switch_requestid);
        requestIdLayout = rootView.findViewById(R.id.layout_requestid);
    }

    /**
     * clickListener is a field initializer, so it is already set when this runs from
     * onViewCreated.
     */
    public final void setupViews(View rootView){
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);
        titleText.setText("调试模式");

        onlineParamLayout.setOnClickListener(clickListener);
        menuLayout.setOnClickListener(clickListener);
        debugEnvLayout.setOnClickListener(clickListener);
        quitDebugModeView.setOnClickListener(clickListener);
        dsBridgeLayout.setOnClickListener(clickListener);
        requestIdLayout.setOnClickListener(clickListener);
        showDebugDataLayout.setOnClickListener(clickListener);

        backButton.setOnClickListener(clickListener);
        debugAppInfoLayout.setOnClickListener(clickListener);
        mockLocationLayout.setOnClickListener(clickListener);
        mockChannelLayout.setOnClickListener(clickListener);
        mockWorksLayout.setOnClickListener(clickListener);

        // Switch states are loaded once here; a preference changed elsewhere while this fragment
        // stays alive shows up only after the view is created again.
        showDebugDataSwitch.setChecked(DebugPreferences.isShowDebugData());
        debugEnvSwitch.setChecked(DebugPreferences.isDebugEnv());
        requestIdSwitch.setChecked(DebugPreferences.isRequestIdEnabled());
    }

    /**
     * An anonymous inner class, so it reads the fragment's switch fields and getActivity() at
     * click time rather than copying them.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickId = v.getId();
            // Exactly one branch runs per click, matched on the view id; an id with no matching
            // branch does nothing.
            if (clickId == R.id.iv_back) {
                getActivity().finish();
            } else if (clickId == R.id.layout_show_debug_data) {
                // The switch is flipped first and then read back, so the stored flag always
                // matches what is displayed. For example, unchecked becomes checked, and true is
                // stored.
                showDebugDataSwitch.setChecked(!showDebugDataSwitch.isChecked());
                DebugPreferences.setShowDebugData(showDebugDataSwitch.isChecked());
            } else if (clickId == R.id.layout_debug_env) {
                debugEnvSwitch.setChecked(!debugEnvSwitch.isChecked());
                DebugPreferences.setDebugEnv(debugEnvSwitch.isChecked());
            } else if (clickId == R.id.layout_online_param) {
                OmcParamsListActivity.start(getActivity());
            } else if (clickId == R.id.layout_menu) {
                MenuListActivity.start(getActivity());
            } else if (clickId == R.id.tv_quit_debug_mode) {
                // Debug mode is switched off before the activity finishes, so the setting is
                // stored even though the screen is closing.
                DebugPreferences.setDebugEnabled(false);
                getActivity().finish();
            } else if (clickId == R.id.layout_dsbridge) {
                // Opens a fixed web page in WebActivity.
                WebActivity.start(getActivity(), "https://download.example/web/dsBridge.html");
            } else if (clickId == R.id.layout_debug_app_info) {
                // Passes the type code 1001 to createTypeIntent to choose the detail screen that
                // is shown.
                startActivity(DebugDetailActivity.createTypeIntent(getActivity(), 1001));
            } else if (clickId == R.id.layout_mock_location) {
                startActivity(new Intent(getActivity(), MockLocationSettingActivity.class));
            } else if (clickId == R.id.layout_mock_channel) {
                startActivity(new Intent(getActivity(), MockChannelSettingActivity.class));
            } else if (clickId == R.id.layout_mock_works) {
                startActivity(new Intent(getActivity(), WorksDebugActivity.class));
            } else if (clickId == R.id.layout_requestid) {
                // Uses the same flip-then-persist pattern as the other two switch rows.
                requestIdSwitch.setChecked(!requestIdSwitch.isChecked());
                DebugPreferences.setRequestIdEnabled(requestIdSwitch.isChecked());
            }
        }
    };
}
