/*
 * Runs one-key login as a shared singleton. requestToken stores the page's two listeners and asks
 * CarrierAuth for a token; with a token it posts the token and device info to the login endpoint,
 * stores the returned user data in UserSession and posts a LoginEvent. The callbacks read the
 * listener fields when they fire, so after reset their results reach no page. A server login
 * already under way still stores the session.
 */
package app.login.manager;

import android.app.Activity;

import com.dradera.app.model.UserDataModel;
import com.dradera.zlhttp.core.ZlRequest;
import com.dradera.zlhttp.exception.CustomErrorCodeException;

import java.util.HashMap;
import java.util.Map;

import app.net.endpoints.ServerUrls;
import app.session.events.LoginEvent;
import app.util.CommonParams;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import onekey.CarrierAuth;

/**
 * One-key login over the carrier SDK: asks the carrier for the phone number's login token, then
 * logs in with it on the server. Any error is handed to the page, which falls back to SMS login.
 */
public class LoginManager {
    /**
     * Created lazily by getInstance; the synchronized getter hands every caller the same object.
     */
    private static LoginManager instance;

    private LoginCallback callback;
    private VerifyListener verifyListener;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void requestToken(Activity activity, LoginCallback callback, VerifyListener verifyListener) {
        this.callback = callback;
        this.verifyListener = verifyListener;
        // The page's onSuccess runs at once, before CarrierAuth answers; onFinish follows only on
        // a carrier error.
        callback.onSuccess();
        CarrierAuth.getToken(activity, new CarrierAuth.TokenListener() {
            @Override
            public void onToken(String token) {
                // The token is used only while a page's listener is attached; after reset it is
                // ignored and no server login is sent.
                if (LoginManager.this.verifyListener != null) {
                    LoginManager.this.verifyListener.onVerified();
                    loginWithToken(token);
                }
            }

            @Override
            public void onError(int code, String message) {
                // On a carrier error the page is told the request finished, and then it receives
                // the error code and message.
                if (LoginManager.this.callback != null) {
                    LoginManager.this.callback.onFinish();
                }
                if (LoginManager.this.verifyListener != null) {
                    LoginManager.this.verifyListener.onError(code, message);
                }
            }
        });
    }

    private void loginWithToken(String token) {
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        // The server is told this is a one-key login, and the carrier token serves as the login
        // id.
        params.put("login_type", "onekey");
        params.put("login_id", token);
        ZlRequest request = RequestFactory.create(ServerUrls.XuancaiUrls.getEndpoint19072901Url());
        request.setParams(params);
        request.parse(UserDataModel.class, new HandshakeResultParser<UserDataModel>()).enqueue(new ResponseCallback<UserDataModel>() {
            @Override
            public void onSuccess(UserDataModel result) {
                // The user data is stored before the event is posted, so listeners that reload on
                // LoginEvent read the new session.
                UserSession.getInstance().setUserData(result.getData());
                UserSession.getInstance().postEvent(new LoginEvent());
                if (verifyListener != null) {
                    verifyListener.onStart();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (verifyListener != null) {
                    // A server error code is passed on when the exception carries one; any other
                    // failure reports -1.
                    verifyListener.onError(e instanceof CustomErrorCodeException ? ((CustomErrorCodeException) e).getCode() : -1, e.getMessage());
                }
            }
        });
    }

    /** Drops the page's listeners (the manager is shared). */
    public void reset() {
        callback = null;
        verifyListener = null;
    }

    /**
     * onSuccess fires when requestToken starts, and onFinish fires on a carrier error.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFinish();
    }

    /**
     * Here onVerified fires on a carrier token, onStart after the server login succeeds, and
     * onError on a carrier or server failure. onCancel and onSwitchAccount are never called in
     * this class.
     */
    public interface VerifyListener {
        void onStart();

        void onVerified();

        void onCancel();

        void onSwitchAccount();

        void onError(int code, String message);
    }
}
