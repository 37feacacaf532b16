/*
 * Signs a user in with a phone number and an SMS code. A watcher on the phone field enables the
 * login button only for a valid number. Sending a code checks the network and the number, disables
 * the send button and starts the 60-second SendCodeTimer before the request goes out; the timer's
 * end or a failed send restores the button through resetSendCodeButton. Logging in checks the
 * agreement box, network, number and code, then sends the login request behind a progress dialog.
 * Success stores the user data, posts a LoginEvent and finishes the activity with RESULT_OK.
 */
package app.debug.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.UserDataModel;
import com.dradera.app.view.ClearableAppCompatEditText;
import com.dradera.zlhttp.core.ZlRequest;
import com.dradera.zlhttp.model.BaseModel;

import app.net.endpoints.ServerUrls;
import app.login.manager.UserSession;
import app.session.events.LoginEvent;
import app.util.CommonParams;
import app.util.NetworkMonitor;
import app.util.PhoneValidator;
import app.util.SchemeRouter;
import app.util.ToastUtils;

import common.util.Logger;
import http.client.BaseModelParser;
import httpkit.request.ErrorMessages;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码登录页
 */
public class MsgLoginFragment extends BaseDialogFragment {
    public ImageView backButton;
    public TextView titleView, sendCodeView,loginView;
    public ClearableAppCompatEditText phoneInput, codeInput;
    /**
     * Counts down 60 seconds in one-second ticks; it is created once per fragment, so each send
     * restarts the same timer.
     */
    public SendCodeTimer countDownTimer = new SendCodeTimer(60 * 1000, 1000);
    public ImageView agreementCheck;
    public TextView agreementView, privacyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_msg_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Dispatches every click on the page by view id. Back finishes the activity, the two text
        // links open their documents through SchemeRouter, and the check box toggles its selected
        // state, which submitLogin reads as consent.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                getActivity().finish();
            } else if (v.getId() == R.id.tv_send_code) {
                sendVerifyCode();
            } else if (v.getId() == R.id.tv_login) {
                submitLogin();
            } else if (v.getId() == R.id.iv_agreement_check) {
                // v is the check box itself, so this flips its own selection.
                agreementCheck.setSelected(!v.isSelected());
            } else if (v.getId() == R.id.tv_agreement) {
                SchemeRouter.getInstance().handle(getActivity(), "https://docs.example/usu/useragreement.html", null);
            } else if (v.getId() == R.id.tv_privacy_policies) {
                SchemeRouter.getInstance().handle(getActivity(), "https://docs.example/usu/privacypolicy.html", null);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because initViews uses the fields it sets.
        bindViews(view);
        initViews(view);
    }

    public final void bindViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        ImageView moreButton = view.findViewById(R.id.iv_more);
        TextView tipView = view.findViewById(R.id.tv_tip);
        TextView phoneTipView = view.findViewById(R.id.tv_phone_tip);
        View divideLine = view.findViewById(R.id.msg_divide_line);
        phoneInput = view.findViewById(R.id.et_phone);
        sendCodeView = view.findViewById(R.id.tv_send_code);
        TextView codeTipView = view.findViewById(R.id.tv_code_tip);
        View codeDivideLine = view.findViewById(R.id.code_divider);
        codeInput = view.findViewById(R.id.et_code);

        loginView = view.findViewById(R.id.tv_login);
        agreementCheck = view.findViewById(R.id.iv_agreement_check);

        agreementView = view.findViewById(R.id.tv_agreement);
        privacyView = view.findViewById(R.id.tv_privacy_policies);
    }

    /**
     * Wires the listeners. The send button starts enabled, and the phone field then drives whether
     * the login button is enabled.
     */
    public final void initViews(View view) {
        titleView.setText("验证码登录");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code field plays no part here; an empty code is caught later in submitLogin.
                boolean isLoginEnabled = !TextUtils.isEmpty(s) && PhoneValidator.isValidPhone(s.toString());
                loginView.setEnabled(isLoginEnabled);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendCodeView.setEnabled(true);

        loginView.setOnClickListener(clickListener);
        sendCodeView.setOnClickListener(clickListener);

        agreementCheck.setOnClickListener(clickListener);
        agreementView.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so the timer no longer updates the send button after the
        // fragment is destroyed.
        countDownTimer.cancel();
    }

    /**
     * The button is disabled and the countdown started before the request, so a second tap cannot
     * send again while the first is in flight. The button comes back either when the timer
     * finishes or when the send fails.
     */
    public final void sendVerifyCode() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show3(getString(R.string.network_error));
            return;
        }
        if (TextUtils.isEmpty(phoneInput.getText()) || !PhoneValidator.isValidPhone(phoneInput.getText().toString())) {
            ToastUtils.show3(getResources().getString(R.string.please_input_right_phone));
            return;
        }
        sendCodeView.setEnabled(false);
        countDownTimer.start();
        requestSendCode(phoneInput.getText().toString());
    }

    public final void requestSendCode(String phone) {
        String timeStamp = Long.toString(System.currentTimeMillis());
        // Turns the millisecond clock into whole seconds by dropping the last three digits of its
        // decimal string, e.g. "1234567890123" becomes 1234567890.
        int tick = Integer.parseInt(timeStamp.substring(0, timeStamp.length() - 3));
        //请求参数
        Map<String, Object> params = new HashMap<>(4);
        params.put("vid", "wf2014v2");
        params.put("appid", "YOUR_APP_ID");
        params.put("usage", 13);
        params.put("phone", phone);
        // tick carries the time in whole seconds computed above.
        params.put("tick", tick);
        params.put("ostype", 0);
        params.put("sence", "xuancai");
        ZlRequest sendCode = RequestFactory.create(ServerUrls.SmsUrls.getSmsSendUrl());
        sendCode.setParams(params);
        sendCode.parse(BaseModel.class, new BaseModelParser<BaseModel>())
                .enqueue(new ResponseCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        Logger.log("验证码登录", "requestSendCode onSuccess: " + result);

                    }

                    @Override
                    public void onFailure(Exception e) {
                        Logger.log("验证码登录", "requestSendCode error: " + e);
                        ToastUtils.show3(ErrorMessages.getErrorMessage(e, "数据请求失败"));
                        // Stops the countdown, enables the button again and restores its label, so
                        // a failed send can be retried at once.
                        countDownTimer.cancel();
                        resetSendCodeButton();
                    }
                });
    }

    /**
     * Called from the timer's onFinish and from a failed send; it restores the enabled state and
     * the label that onTick replaced.
     */
    public final void resetSendCodeButton() {
        sendCodeView.setEnabled(true);
        sendCodeView.setText(getResources().getString(R.string.get_sms_code));
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast:
     * agreement box, network, phone format, then a non-empty code.
     */
    public final void submitLogin() {
        if (!agreementCheck.isSelected()) {
            ToastUtils.show3("请阅读并同意《用户协议》与《隐私政策》");
            return;
        }
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show3(getString(R.string.network_error));
            return;
        }
        final String phone = phoneInput.getText().toString();
        final String code = codeInput.getText().toString();
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtils.show3(getResources().getString(R.string.please_input_right_phone));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show3(getResources().getString(R.string.please_input_verify_code));
        } else {
            loginWithCode(phone, code);
        }
    }


    /**
     * Builds the request from the common device parameters, the phone as login_id and the code,
     * then adds the video flag from CommonParams.
     */
    public final void loginWithCode(String phone, String code) {
        final Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("login_type", "mobile");
        params.put("login_id", phone);
        params.put("code", code);
        params.put("app_id", "YOUR_APP_ID");
        params.put("usage", 13);
        CommonParams.putNeedVideo(params);

        // The progress dialog is dismissed in both onSuccess and onFailure.
        showDialog();
        ZlRequest request = RequestFactory.create(ServerUrls.XuancaiUrls.getEndpoint19072901Url());
        request.setParams(params);
        request
                .parse(UserDataModel.class, new HandshakeResultParser<UserDataModel>())
                .enqueue(new ResponseCallback<UserDataModel>() {
                    @Override
                    public void onSuccess(UserDataModel result) {
                        dismissDialog();
                        Logger.log("验证码登录", "oneKeyLoginServer success: " + result);
                        // Stores the returned user data and announces the login through
                        // UserSession before finishing; RESULT_OK tells the calling activity that
                        // sign-in succeeded.
                        UserSession.getInstance().setUserData(result.getData());
                        UserSession.getInstance().postEvent(new LoginEvent());
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        dismissDialog();
                        Logger.log("验证码登录", "oneKeyLoginServer error: " + e);
                        // On failure the page stays open with the entered values, so the user can
                        // retry.
                        ToastUtils.show3(ErrorMessages.getErrorMessage(e, "登录失败"));
                    }
                });
    }

    /**
     * Shows the seconds left on the send button once per second, then restores the button when the
     * 60 seconds run out.
     */
    public class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetSendCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 45300 ms left displays 45.
            sendCodeView.setText(getResources().getString(R.string.usu_msg_verfity_code_wati, millisUntilFinished / 1000));
        }
    }

}
