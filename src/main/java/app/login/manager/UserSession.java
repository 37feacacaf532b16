package app.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradera.app.App;
import com.dradera.app.activitys.ZlOneKeyLoginActivity;
import com.dradera.app.model.TouristLoginModel;
import com.dradera.app.model.UserDataModel;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in state: uid and token (of the tourist login or of the user), the user's data when
 * a user is logged in. Kept in preferences, so it survives restarts.
 */
public class UserSession {
    private static UserSession instance;

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public String getUid() {
        return prefs().getString("uid", "");
    }

    public String getToken() {
        return prefs().getString("token", "");
    }

    public boolean isLoggedIn() {
        return getUserData() != null;
    }

    public void setTouristLogin(TouristLoginModel.Data data) {
        prefs().edit().putString("uid", data.getUid()).putString("token", data.getToken()).apply();
    }

    public UserDataModel.Data getUserData() {
        String json = prefs().getString("user_data", null);
        return json == null ? null : new Gson().fromJson(json, UserDataModel.Data.class);
    }

    /** Keeps the user's data; a uid or token in it becomes the session's. */
    public void setUserData(UserDataModel.Data data) {
        SharedPreferences.Editor editor = prefs().edit().putString("user_data", new Gson().toJson(data));
        if (!TextUtils.isEmpty(data.getUid())) {
            editor.putString("uid", data.getUid());
        }
        if (!TextUtils.isEmpty(data.getToken())) {
            editor.putString("token", data.getToken());
        }
        editor.apply();
    }

    public String getAvatar() {
        UserDataModel.Data data = getUserData();
        return data == null ? null : data.getAvatar();
    }

    public String getNickname() {
        UserDataModel.Data data = getUserData();
        return data == null ? null : data.getNickname();
    }

    public String getSignature() {
        UserDataModel.Data data = getUserData();
        return data == null ? null : data.getSignature();
    }

    public void logout() {
        prefs().edit().clear().apply();
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /** The login screen (one-key login, which falls back to SMS login). */
    public Intent getLoginIntent(Activity activity) {
        return new Intent(activity, ZlOneKeyLoginActivity.class);
    }
}
