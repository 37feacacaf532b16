/*
 * Builds the settings page with back, account safety, feedback, about, a debug entry and logout,
 * all handled by the fragment's own onClick by view id. The debug entry starts visible only when
 * DebugPreferences has debug enabled, and logout only when UserSession reports a signed-in user;
 * both are decided in initViews. Holding the title for ten seconds turns debug on and reveals the
 * entry. Confirming logout clears the session, posts a LOGGED_OUT StatusEvent and finishes the
 * activity.
 */
package app.debug.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.activitys.AboutActivity;
import com.dradera.app.activitys.DebugActivity;
import com.dradera.app.activitys.WebActivity;

import app.login.manager.UserSession;
import app.session.events.StatusEvent;
import app.util.DebugPreferences;

/**
 * 应用设置页（实现 OnClickListener 统一点击事件）
 */
public class SettingFragment extends BaseDialogFragment implements View.OnClickListener {
    public ImageView backButton, moreButton;
    public TextView titleView;
    public RelativeLayout accountSafeLayout, feedbackLayout, debugLayout, aboutLayout, logoutLayout;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initViews(view);
    }

    public final void bindViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        moreButton = view.findViewById(R.id.iv_more);
        accountSafeLayout = view.findViewById(R.id.layout_account_safe);
        feedbackLayout = view.findViewById(R.id.layout_feedback);
        debugLayout = view.findViewById(R.id.layout_debug);
        aboutLayout = view.findViewById(R.id.layout_about);
        logoutLayout = view.findViewById(R.id.layout_login_out);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(View view) {
        titleView.setText("应用设置");
        backButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        // Visibility is read here when the view is set up, so a change made elsewhere shows only
        // when the view is created again; the long press below changes it within the page.
        debugLayout.setVisibility(DebugPreferences.isDebugEnabled() ? View.VISIBLE : View.GONE);
        logoutLayout.setVisibility(UserSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);

        accountSafeLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        debugLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        titleView.setOnTouchListener(titleTouchListener);
    }

    // Holding the title for 10 seconds unlocks the debug entry
    public View.OnTouchListener titleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The press posts the unlock after 10000 ms and the release removes it, so only a hold
            // of at least ten seconds runs it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                titleView.postDelayed(enableDebugRunnable, 10000);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                titleView.removeCallbacks(enableDebugRunnable);
            }
            // Consuming the events, the first ACTION_DOWN included, is what lets the view receive
            // the later ACTION_UP that cancels the unlock.
            return true;
        }
    };

    public Runnable enableDebugRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets the same preference that initViews reads, besides showing the entry now.
            DebugPreferences.setDebugEnabled(true);
            debugLayout.setVisibility(View.VISIBLE);
        }
    };

    public final void showLogoutDialog() {
        AlertDialog.Builder logoutDialog = new AlertDialog.Builder(getActivity());
        logoutDialog.setMessage("确认退出当前账号");
        // A null listener makes the cancel button only close the dialog.
        logoutDialog.setNegativeButton("取消", null);
        logoutDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // logout runs before the event is posted, so the event follows the session change.
                UserSession.getInstance().logout();
                UserSession.getInstance().postEvent(new StatusEvent(StatusEvent.LOGGED_OUT));
                getActivity().finish();
            }
        });
        logoutDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.layout_account_safe) {
            // Both web pages are opened with their query placeholders exactly as written here.
            WebActivity.start(getActivity(), "https://feedback.example/feedback/safety-index?uid=[USERID]&token=[TOKEN]");
        } else if (v.getId() == R.id.layout_feedback) {
            WebActivity.start(getActivity(), "https://feedback.example/feedback/index?uid=[USERID]&token=[TOKEN]");
        } else if (v.getId() == R.id.layout_about) {
            AboutActivity.start(getActivity());
        } else if (v.getId() == R.id.layout_debug) {
            DebugActivity.start(getActivity());
        } else if (v.getId() == R.id.layout_login_out) {
            showLogoutDialog();
        }
    }
}
