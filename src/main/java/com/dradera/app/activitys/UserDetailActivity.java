/*
 * Lets the signed-in user edit their profile avatar, nickname and signature. onCreate binds the
 * views, then showUserInfo fills them from a copy of the session's user data, fetching that data
 * from the server first if the session has none. Tapping the avatar row opens a photo picker; the
 * cropped image comes back as an Intent or a Uri, is written as a JPEG to the temporary avatar
 * file and posted as a multipart upload. On success the new avatar address is read from a redirect
 * and kept in avatarUrl. Saving sends the non-empty fields to the update endpoint and leaves, and
 * onBackPressed posts UserDetailChangeEvent whenever an upload or a save succeeded.
 */
package com.dradera.app.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dradera.app.model.UserDataModel;
import com.dradera.app.view.ClearableAppCompatEditText;
import com.dradera.zlhttp.core.ZlRequest;
import com.dradera.zlhttp.exception.CustomErrorCodeException;
import com.dradera.zlhttp.model.BaseModel;

import ext.crypto.response.decode.ResponseDecryptor;
import app.base.AvatarFiles;
import app.base.BaseActivity;
import app.debug.model.UserDetailChangeEvent;
import app.ui.dialog.PhotoPickerDialogFragment;
import app.core.main.util.ParamCodec;
import app.net.endpoints.ServerUrls;
import app.widget.image.BitmapUtils;
import app.login.manager.UserSession;
import app.util.NetworkMonitor;
import app.util.ToastUtils;
import lib.core.base.util.UserAgentUtils;
import common.util.Logger;
import lib.util.Md5Util;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import lib.image.loader.ImageLoader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the signature length as "n/16"; showUserInfo and the signature watcher keep it
     * current.
     */
    public TextView tvNum;

    /** Avatar URL returned after a successful upload, sent with the next save. */
    public String avatarUrl;

    /**
     * Created lazily by showPhotoPicker and reused afterwards; activity results are forwarded to
     * it while it exists.
     */
    public PhotoPickerDialogFragment photoPickerDialog;

    /**
     * Result of copy() on the session's user data, taken only once in showUserInfo; a later call
     * keeps the existing value. The upload callback compares its avatar with the new address.
     */
    public UserDataModel.Data userData;

    public ImageView ivBack;

    public TextView tvSave;

    public LinearLayout lvAvatar;

    public RoundedImageView ivAvatar;

    public ClearableAppCompatEditText editName;

    public EditText editSign;

    /** Whether the user info was changed, so listeners are notified on leaving. */
    public boolean infoChanged = false;

    /**
     * Builds the query in two layers. The size "m" and the uid are form-encoded and encrypted into
     * a single "data" value. That value is then encoded again together with appid and key and
     * appended after "?" to the avatar-get endpoint.
     */
    public static String buildAvatarGetUrl() {
        Map<String, Object> map = new HashMap<>(2);
        map.put("size", "m");
        map.put("uid", UserSession.getInstance().getUid());
        String strEncrypt = ParamCodec.encrypt(ParamCodec.encodeParams(map));
        Map<String, Object> query = new HashMap<>();
        query.put("data", strEncrypt);
        query.put("appid", "20020");
        query.put("key", "2.1.1");
        return ServerUrls.ImgUrls.getAvatarGetUrl() + "?" + ParamCodec.encodeParams(query);
    }

    /** Returns the redirect target of the given URL without following it. */
    public static String getRedirectLocation(String url) {
        try {
            // Connecting and reading a header is blocking network I/O, so callers must run this
            // off the main thread, as the upload callback does.
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            // With redirects turned off, the 3xx response stays visible, so its Location header
            // can be read instead of the target being fetched.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setConnectTimeout(5000);
            // Only a connect timeout is set; getHeaderField is what actually sends the request.
            return httpURLConnection.getHeaderField("Location");
        } catch (Exception e2) {
            e2.printStackTrace();
            // Any failure yields an empty string, which the upload callback treats as "no new URL"
            // through TextUtils.isEmpty.
            return "";
        }
    }

    /** Decodes the response and replaces its encrypted "data" value with the decrypted one. */
    public String decryptResponse(String response) {
        String strDecoded = ResponseDecryptor.decode(response);
        try {
            // Returns null through the catch below if the decoded text is not JSON or has no
            // "data" member.
            String cipherText = new JSONObject(strDecoded).getString("data");
            String strDecrypt = ParamCodec.decrypt(cipherText);
            // If decryption yields nothing, the cipher text is removed, leaving "data":"".
            if (TextUtils.isEmpty(strDecrypt)) {
                return strDecoded.replace(cipherText, "");
            }
            // For a JSON array or object, the quotes around the cipher text are replaced as well.
            // For example, {"status":200,"data":"abc"}, where abc decrypts to {"x":1}, becomes
            // {"status":200,"data":{"x":1}}, so the result parses as nested JSON.
            if (strDecrypt.startsWith("[") && strDecrypt.endsWith("]")) {
                return strDecoded.replace("\"" + cipherText + "\"", strDecrypt);
            }
            if (strDecrypt.startsWith("{") && strDecrypt.endsWith("}")) {
                return strDecoded.replace("\"" + cipherText + "\"", strDecrypt);
            }
            // Any other plaintext replaces only the characters inside the quotes, so it stays a
            // JSON string. String.replace swaps every occurrence of the cipher text.
            return strDecoded.replace(cipherText, strDecrypt);
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the profile with uid and token. On success with non-null data, it stores the data in
     * the session and calls showUserInfo again, which now finds session data and does not loop
     * back here. A response with null data leaves the fields empty.
     */
    public final void requestUserInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserSession.getInstance().getUid());
        map.put("token", UserSession.getInstance().getToken());
        ZlRequest request = RequestFactory.create(ServerUrls.XuancaiUrls.getUserInfoUrl());
        request.setParams(map);
        request.parse(UserDataModel.class, new HandshakeResultParser<>()).enqueue(new ResponseCallback<UserDataModel>() {
            @Override
            public void onFailure(Exception exc) {
                // Only server-reported error codes are shown; other failures pass silently.
                if (exc instanceof CustomErrorCodeException) {
                    ToastUtils.show3(((CustomErrorCodeException) exc).getMessage());
                }
            }

            @Override
            public void onSuccess(UserDataModel userDataModel) {
                if (userDataModel.getData() != null) {
                    UserSession.getInstance().setUserData(userDataModel.getData());
                    UserDetailActivity.this.showUserInfo();
                }
            }
        });
    }

    /**
     * Lets the picker continue its camera, gallery or crop flow. Results are dropped if the picker
     * was never created.
     */
    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.photoPickerDialog != null) {
            this.photoPickerDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void handleCropAvatar(Uri uri) {
        try {
            // Treats the Uri path as a file system path. The log records whether that file exists,
            // to tell a missing file apart from an undecodable one.
            String path = uri.getPath();
            Bitmap bitmapDecodeFile = BitmapFactory.decodeFile(path);
            Logger.info("USER_AVATAR", "decodeFile: " + uri + ", file exists: " + new File(path).exists());
            previewAvatar(bitmapDecodeFile);
            // The image is uploaded only when decoding succeeded and the JPEG write reported true.
            // Each failure is logged and the flow stops there.
            if (bitmapDecodeFile != null) {
                if (BitmapUtils.saveBitmapToJpg(bitmapDecodeFile, AvatarFiles.getAvatarTempFile().getAbsolutePath())) {
                    Logger.info("USER_AVATAR", "saveBitmapToSDForJPG success: " + bitmapDecodeFile.getWidth() + ", " + bitmapDecodeFile.getHeight());
                    uploadAvatar();
                } else {
                    Logger.info("USER_AVATAR", "saveBitmapToSDForJPG failure");
                }
            } else {
                Logger.info("USER_AVATAR", "decodeFile return null");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Logger.error("USER_AVATAR", "handlerCropAvatar exception: " + e2);
        }
    }

    public final void handleCropData(Intent intent) {
        try {
            // Prefers a bitmap passed in the "data" extra. Without one, it falls back to the
            // "filePath" extra, decoded with sampling at a requested 250 by 250.
            Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");
            previewAvatar(bitmap);
            if (bitmap == null) {
                String stringExtra = intent.getStringExtra("filePath");
                if (stringExtra.length() > 0) {
                    bitmap = BitmapUtils.decodeSampled(stringExtra, 250, 250);
                }
            }
            previewAvatar(bitmap);
            // Uploads only when a bitmap was obtained and the temporary JPEG was written.
            // Exceptions are printed and swallowed.
            if (bitmap != null && BitmapUtils.saveBitmapToJpg(bitmap, AvatarFiles.getAvatarTempFile().getAbsolutePath())) {
                uploadAvatar();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final void showUserInfo() {
        if (UserSession.getInstance().getUserData() == null) {
            requestUserInfo();
            return;
        }
        if (this.userData == null) {
            this.userData = UserSession.getInstance().getUserData().copy();
        }
        // An empty avatar shows the default drawable instead of loading a URL.
        if (TextUtils.isEmpty(this.userData.getAvatar())) {
            ImageLoader.getInstance().display(R.drawable.pic_user_def, this.ivAvatar, null);
        } else {
            ImageLoader.getInstance().display(this.userData.getAvatar(), this.ivAvatar, null);
        }
        setTextOrHint(this.editName, this.userData.getNickname());
        setTextOrHint(this.editSign, this.userData.getSignature());
        // Counts the field's actual text rather than the raw signature: when the signature is
        // unset, setTextOrHint leaves the text empty, so the counter reads "0/16".
        this.tvNum.setText(this.editSign.getText().length() + "/16");
        // The filters are installed after the text is set, so a stored value longer than the limit
        // is still shown in full; only later edits are capped.
        initInputFilters();
    }

    public final void initViews() {
        this.ivBack = (ImageView) findViewById(R.id.ivBack);
        this.tvSave = (TextView) findViewById(R.id.tvSave);
        this.lvAvatar = (LinearLayout) findViewById(R.id.lvAvatar);
        this.ivAvatar = (RoundedImageView) findViewById(R.id.ivAvatar);
        this.editName = (ClearableAppCompatEditText) findViewById(R.id.editName);
        this.editSign = (EditText) findViewById(R.id.editSign);
        this.tvNum = (TextView) findViewById(R.id.tvNum);
        // The back, save and avatar row clicks are all routed to onClick.
        this.ivBack.setOnClickListener(this);
        this.tvSave.setOnClickListener(this);
        this.lvAvatar.setOnClickListener(this);
        this.editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }
        });
        // Refreshes the counter after every edit, including those made by setText in showUserInfo.
        this.editSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                UserDetailActivity.this.tvNum.setText(editable.length() + "/16");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }
        });
    }

    public final void initInputFilters() {
        // Caps the nickname at 12 characters and the signature at 16, which matches the "/16"
        // counter.
        this.editName.setFilters(new InputFilter[]{new LengthFilter(12)});
        this.editSign.setFilters(new InputFilter[]{new LengthFilter(16)});
    }

    public final void setTextOrHint(EditText editText, String str) {
        // An empty value only sets the hint and leaves any existing text as it is.
        if (TextUtils.isEmpty(str)) {
            editText.setHint("未设置");
            return;
        }
        editText.setText(str);
        // Puts the cursor at the end of the filled text.
        editText.setSelection(editText.getText().length());
    }

    public final void showPhotoPicker() {
        if (this.photoPickerDialog == null) {
            this.photoPickerDialog = new PhotoPickerDialogFragment();
        }
        // Removes an already added instance first, because showing a fragment that is already
        // added throws IllegalStateException.
        if (this.photoPickerDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(this.photoPickerDialog).commit();
        }
        this.photoPickerDialog.show(getSupportFragmentManager(), "");
        // The listener is replaced on every open. Null results from the picker are ignored.
        this.photoPickerDialog.setListener(new PhotoPickerDialogFragment.PhotoPickListener() {
            @Override
            public void onCropDataReturned(Intent intent) {
                if (intent != null) {
                    UserDetailActivity.this.handleCropData(intent);
                }
            }

            @Override
            public void onCropUriReturned(Uri uri) {
                if (uri != null) {
                    UserDetailActivity.this.handleCropAvatar(uri);
                }
            }
        });
    }

    public final void uploadAvatar() {
        // Without connectivity, it shows a toast and returns before the progress dialog appears.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show3("网络错误");
            return;
        }
        showDialog();
        // Reads the JPEG just written by handleCropAvatar or handleCropData, so it must be called
        // only after a successful save.
        File avatarTempFile = AvatarFiles.getAvatarTempFile();
        Map<String, Object> map = new HashMap<>(1);
        map.put("uid", UserSession.getInstance().getUid());
        String strFileMd5 = Md5Util.fileMd5(avatarTempFile);
        // The checksum is sent only when one could be computed.
        if (!TextUtils.isEmpty(strFileMd5)) {
            map.put("filemd5", strFileMd5);
        }
        // The uid and checksum travel encrypted in "data", with the same appid and key as
        // buildAvatarGetUrl.
        String strEncrypt = ParamCodec.encrypt(ParamCodec.encodeParams(map));
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("userfile", avatarTempFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), avatarTempFile));
        builder.addFormDataPart("data", strEncrypt);
        builder.addFormDataPart("appid", "20020");
        builder.addFormDataPart("key", "2.1.1");
        // A new client is built for each upload.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder builder2 = new Request.Builder();
        builder2.addHeader("user-agent", UserAgentUtils.getUserAgent());
        builder2.url(ServerUrls.ImgUrls.getAvatarUploadUrl());
        builder2.addHeader("Connection", "Keep-Alive");
        builder2.post(builder.build());
        // OkHttp invokes these callbacks on a background thread, so every toast and field update
        // is posted to the main looper.
        okHttpClient.newCall(builder2.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status code is not checked; success is decided by the JSON "status"
                // field.
                String string = response.body().string();
                try {
                    JSONObject jSONObject = new JSONObject(string);
                    // Responses without a plain "status" are encrypted
                    if (!jSONObject.has("status")) {
                        String strDecrypted = UserDetailActivity.this.decryptResponse(string);
                        jSONObject = new JSONObject(strDecrypted);
                    }
                    // getInt throws if "status" is missing even after decryption. The catch below
                    // then tells the user that the upload failed.
                    final int status = jSONObject.getInt("status");
                    // The blocking redirect lookup runs here on the callback thread, and only for
                    // status 200. The result is captured for the main-thread runnable below.
                    final String newAvatarUrl = status == 200 ? UserDetailActivity.getRedirectLocation(UserDetailActivity.buildAvatarGetUrl()) : null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 200) {
                                ToastUtils.show3("资讯修改审核中，审核通过后方可展示给其他用户");
                                UserDetailActivity.this.infoChanged = true;
                                // A new address is kept only if it is non-empty and differs from
                                // the current avatar. Otherwise avatarUrl keeps its previous
                                // value, and a save whose avatarUrl is still empty sends no
                                // avatar.
                                if (!TextUtils.isEmpty(newAvatarUrl) && !TextUtils.equals(newAvatarUrl, UserDetailActivity.this.userData.getAvatar())) {
                                    UserDetailActivity.this.avatarUrl = newAvatarUrl;
                                }
                            } else {
                                ToastUtils.show3("上传头像失败");
                            }
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show3("上传头像失败");
                        }
                    });
                } finally {
                    // Runs after either branch, including when parsing or decryption threw.
                    UserDetailActivity.this.dismissDialog();
                }
            }

            @Override
            public void onFailure(Call call, IOException iOException) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show3("上传头像失败");
                        UserDetailActivity.this.dismissDialog();
                    }
                });
            }
        });
    }

    public final void saveUserInfo() {
        // Does nothing if the profile was never loaded into userData.
        if (this.userData == null) {
            return;
        }
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show3("网络错误");
            return;
        }
        showDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserSession.getInstance().getUid());
        map.put("token", UserSession.getInstance().getToken());
        // Only non-empty fields are sent, so a cleared signature is left out of the request rather
        // than sent as empty.
        if (!TextUtils.isEmpty(this.avatarUrl)) {
            map.put("avatar", this.avatarUrl);
        }
        if (!TextUtils.isEmpty(this.editSign.getText())) {
            map.put("signature", this.editSign.getText());
        }
        if (!TextUtils.isEmpty(this.editName.getText())) {
            map.put("nickname", this.editName.getText());
        }
        ZlRequest request = RequestFactory.create(ServerUrls.XuancaiUrls.getUpdateUserInfoUrl());
        request.setParams(map);
        request.parse(BaseModel.class, new HandshakeResultParser<>()).enqueue(new ResponseCallback<BaseModel>() {
            @Override
            public void onFailure(Exception exc) {
                UserDetailActivity.this.dismissDialog();
                if (exc instanceof CustomErrorCodeException) {
                    ToastUtils.show3(((CustomErrorCodeException) exc).getMessage());
                }
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                // Setting the flag before onBackPressed makes the change event fire as the screen
                // closes.
                UserDetailActivity.this.infoChanged = true;
                UserDetailActivity.this.dismissDialog();
                UserDetailActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 300 and 200 are forwarded whatever their result code; request 100 is forwarded
        // only on RESULT_OK. Anything else goes only to the superclass.
        if (requestCode == 300 || requestCode == 200) {
            dispatchActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted before super finishes the activity. Both the back button and a
        // successful save pass through here.
        if (this.infoChanged) {
            EventBus.getDefault().post(new UserDetailChangeEvent());
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
            return;
        }
        // Unknown ids fall through and are ignored; the avatar row opens the picker.
        if (id != R.id.lvAvatar) {
            if (id == R.id.tvSave) {
                // A save with an empty nickname is refused with a toast before any network check.
                if (TextUtils.isEmpty(this.editName.getText())) {
                    ToastUtils.show3("昵称不可为空");
                    return;
                } else {
                    saveUserInfo();
                    return;
                }
            }
            return;
        }
        showPhotoPicker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.color_F7F7F7);
        setContentView(R.layout.activity_user_details);
        // The views must be bound before showUserInfo writes into them.
        initViews();
        showUserInfo();
    }

    public final void previewAvatar(Bitmap bitmap) {
    }
}
