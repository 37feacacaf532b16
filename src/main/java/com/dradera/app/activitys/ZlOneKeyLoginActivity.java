/*
 * Runs the one-key login: onCreate shows a layout with a hidden progress bar and asks LoginManager
 * for a token. Results come back through this class as LoginCallback (onSuccess and onFinish show
 * and hide the progress bar) and through the VerifyListener built in initOneKeyLogin. The fallback
 * to MobileMsgLoginActivity uses request code 10003, and its result is copied as this page's
 * result before the page closes. launch() also serves as a close signal: the finish action it
 * sends ends the instance that receives it, in onNewIntent or at the top of onCreate.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.album.xuancai.R;

import app.base.BaseActivity;
import app.login.manager.LoginManager;
import app.util.ToastUtils;
import common.util.Logger;

/**
 * 一键登录
 */

public class ZlOneKeyLoginActivity extends BaseActivity implements LoginManager.LoginCallback {

    /**
     * Carried by every intent that launch() builds; any instance that sees this action finishes
     * instead of running the login.
     */
    public static String ACTION_FINISH_LOGIN_PAGE = "finishLoginPage";
    public ProgressBar progressBar;

    /**
     * Shared singleton that onDestroy resets when this page goes away.
     */
    public LoginManager loginManager = LoginManager.getInstance();

    public static void launch(Context context) {
        Intent intent = new Intent(context, ZlOneKeyLoginActivity.class);
        intent.setAction(ACTION_FINISH_LOGIN_PAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Called from VerifyListener.onStart; it sets RESULT_OK for whichever caller started this page
     * for a result.
     */
    public final void onLoginSuccess() {
        ToastUtils.show3("登录成功");
        setResult(RESULT_OK);
        finishWithoutAnimation();
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10003 is the code used in onSwitchAccount. The result code from MobileMsgLoginActivity,
        // success or cancel, is passed on unchanged.
        if (requestCode == 10003) {
            Logger.log("一键登录", "onActivityResult: " + resultCode);
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Left empty, so the system back button cannot close this page; it closes only through the
     * login callbacks or the finish action.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("ZlOneKeyLoginActivity", "onConfigurationChanged");
        // Sends the finish action to itself, so a configuration change delivered here ends the
        // page.
        launch(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (ACTION_FINISH_LOGIN_PAGE.equals(action)) {
                finish();
                return;
            }
        }
        // A non-null saved state means the system recreated the page; the page closes instead of
        // requesting a token again.
        if (savedInstanceState == null) {
            setContentView(R.layout.activity_zl_onekey_login);
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);

            initOneKeyLogin();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginManager.reset();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (ACTION_FINISH_LOGIN_PAGE.equals(action)) {
            finish();
        }
    }

    public final void initOneKeyLogin() {
        loginManager.requestToken(this, this, new LoginManager.VerifyListener() {
            @Override
            public void onStart() {
                onLoginSuccess();
            }

            @Override
            public void onVerified() {
                onFinish();
                showDialog();
            }

            @Override
            public void onCancel() {
                progressBar.setVisibility(View.GONE);
                finishWithoutAnimation();
            }

            @Override
            public void onSwitchAccount() {
                Intent intent = new Intent(getActivity(), MobileMsgLoginActivity.class);
                // Started from getActivity() with code 10003 so that onActivityResult above
                // receives the result.
                getActivity().startActivityForResult(intent, 10003);
            }

            @Override
            public void onError(int code, String message) {
                // Any token error takes the same path as switching accounts and opens
                // MobileMsgLoginActivity.
                onSwitchAccount();
            }
        });
    }

}
