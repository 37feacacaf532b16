/*
 * Settings screen that shows the channel and version, opens the agreement and privacy pages in
 * WebActivity, offers a feedback dialog that copies an account to the clipboard, and lets a
 * logged-in user log out. Views are bound in initViews and then filled and wired in initData, and
 * one click handler dispatches on view id. A hidden debug entry is unlocked by holding the title.
 * The hold arms debugRunnable through the title's message queue, and lifting the finger disarms
 * it. The unlock is persisted through DebugPreferences, so later visits show the entry at once.
 */
package com.dradera.app.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.album.xuancai.R;

import app.login.manager.UserSession;
import app.base.BaseActivity;
import app.ui.dialog.CustomDialog;
import app.session.events.StatusEvent;
import app.util.AppConfig;
import app.util.DebugPreferences;
import app.util.ToastUtils;
import lib.app.tools.util.ClipboardUtil;
import lib.common.android.util.ActivityLauncher;
import lib.common.android.util.AppUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public ImageView ivBack;
    public TextView titleView;
    public TextView versionText;

    public ViewGroup userAgreementLayout;
    public ViewGroup privacyPolicyLayout;
    public RelativeLayout feedbackLayout;
    public RelativeLayout debugLayout;

    public RelativeLayout loginOutLayout;

    public static void start(Context cxt) {
        Intent intent = new Intent(cxt, AboutActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // initData dereferences every field that initViews assigns, so this order is required;
        // swapping the two calls would throw a NullPointerException.
        initViews();
        initData();
    }

    public final void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        versionText = (TextView) findViewById(R.id.tv_version);
        userAgreementLayout = (ViewGroup) findViewById(R.id.layout_user_agreement);
        privacyPolicyLayout = (ViewGroup) findViewById(R.id.layout_privacy_policy);
        feedbackLayout = (RelativeLayout) findViewById(R.id.layout_feedback);
        debugLayout = (RelativeLayout) findViewById(R.id.layout_debug);
        loginOutLayout = (RelativeLayout) findViewById(R.id.layout_login_out);
    }

    public final void initData() {
        titleView.setText("设置");
        ivBack.setVisibility(View.VISIBLE);
        // The label is the channel, a space, and the version with a leading v, so a channel value
        // X gives "X v2.1.1".
        versionText.setText(AppConfig.getChannel() + " " + String.format("v%s", "2.1.1"));
        // Shown only while the persisted debug flag is on; debugRunnable sets that flag, so once
        // unlocked the row also appears on every later visit.
        debugLayout.setVisibility(DebugPreferences.isDebugEnabled() ? View.VISIBLE : View.GONE);

        ivBack.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        debugLayout.setOnClickListener(this);
        loginOutLayout.setOnClickListener(this);

        // The title gets a touch listener rather than a click listener because the unlock depends
        // on how long the press lasts, not on a tap.
        titleView.setOnTouchListener(touchListener);

        // This only ever makes the row visible; when no user is logged in its visibility stays as
        // the layout declares it.
        if (UserSession.getInstance().isLoggedIn()) {
            loginOutLayout.setVisibility(View.VISIBLE);
        }

    }

    // Holding the title for ten seconds unlocks the debug entry
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press schedules debugRunnable 10 * 1000 = 10000 ms later on the title view's
            // queue, so it runs on the main thread.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                titleView.postDelayed(debugRunnable, 10 * 1000);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger before 10 s, or a cancelled gesture, cancels the pending unlock.
                titleView.removeCallbacks(debugRunnable);
            }
            // Returning true consumes every event, including ACTION_DOWN; Android sends the later
            // UP or CANCEL only to a view that consumed the DOWN, so returning false would leave
            // the scheduled unlock uncancelled.
            return true;
        }

    };

    /**
     * Writes the flag before showing the row, so the unlock persists even if the user leaves right
     * after.
     */
    public Runnable debugRunnable = new Runnable() {
        @Override
        public void run() {
            DebugPreferences.setDebugEnabled(true);
            debugLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.layout_user_agreement) {
            WebActivity.start(getActivity(), "https://docs.example/usu/useragreement.html");

        } else if (v.getId() == R.id.layout_privacy_policy) {
            WebActivity.start(getActivity(), "https://docs.example/usu/privacypolicy.html");

        } else if (v.getId() == R.id.layout_feedback) {
            showCopyDialog();

        } else if (v.getId() == R.id.layout_debug) {
            DebugActivity.start(getActivity());
        } else if (v.getId() == R.id.layout_login_out) {
            showLogoutDialog();
        }
    }


    /**
     * 联系我们
     */
    public void openWeChat() {
        // Starts the launcher activity of the package checked by AppUtil.isAppInstalled through an
        // explicit component, in a new task; when that package is absent the user only sees a
        // toast.
        if (AppUtil.isAppInstalled("com.tencent.mm")) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        ActivityLauncher.startActivity(this, intent);
        } else {
            ToastUtils.show3("请安装微信~");
        }
    }

    /**
     * 显示弹框
     */
    public final void showCopyDialog() {
        // The body is inflated without a parent and handed to CustomDialog; the confirm button is
        // looked up on the dialog, so the layout must contain tv_confirm.
        View view = View.inflate(this, R.layout.dialog_about, null);
        final CustomDialog dialog = CustomDialog.create(this, view);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast and the clipboard copy happen on every confirm; the other app is
                // opened only when its package is installed, and the dialog is dismissed in both
                // cases.
                ToastUtils.show3("账号复制成功!前往微信添加~");
                ClipboardUtil.copyText(AboutActivity.this, "sample_wechat_01");
                if (AppUtil.isAppInstalled("com.tencent.mm")) {
                    AboutActivity.this.openWeChat();

                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 账号注销
     */
    public final void showLogoutDialog() {
        View view = View.inflate(this, R.layout.dialog_exit, null);
        final CustomDialog dialog = CustomDialog.create(this, view);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is closed before finish below tears down the
                // activity that owns it.
                dialog.dismiss();
                //sign out
                UserSession.getInstance().logout();

                // The status event is posted only after the logout call has returned.
                UserSession.getInstance().postEvent(new StatusEvent(StatusEvent.LOGGED_OUT));

                loginOutLayout.setVisibility(View.GONE);
                // The screen closes after logout, so the hidden row is never seen again on this
                // instance.
                getActivity().finish();
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
