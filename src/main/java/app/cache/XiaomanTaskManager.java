/*
 * Singleton holding a launch url, a title, and two values carried in that url's query, type and
 * xmTaskData; it also posts signed sync requests to the server. getType and getTaskData return the
 * stored value if there is one, otherwise they parse it from a url with the expected prefix and
 * cache it. setUrl clears those cached values first, so it must be called before the getters.
 * syncData and syncAndOpen build the same parameter map, sign it as the MD5 of the key-sorted
 * concatenation plus a secret, and POST it as JSON through an asynchronous OkHttp call whose
 * response is only logged. syncAndOpen also resets the state on a response and may open the
 * activity.
 */
package app.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.activitys.XiaomanActivity;

import com.blankj.utilcode.util.ActivityUtils;
import app.login.manager.UserSession;
import app.net.endpoints.ServerUrls;
import common.util.JsonUtil;
import common.util.Logger;
import lib.util.Md5Util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomanTaskManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile XiaomanTaskManager instance;

    public String url;
    public String taskData;
    public String type;
    public String title;

    public static XiaomanTaskManager getInstance() {
        if (instance == null) {
            synchronized (XiaomanTaskManager.class) {
                if (instance == null) {
                    instance = new XiaomanTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * title is kept, so openActivity after a reset still has it.
     */
    public void reset() {
        url = null;
        taskData = null;
        type = null;
    }

    /**
     * Keys are sorted in natural String order and appended as key followed by value, with no
     * separators: {b=2, a=1} yields "a1b2". A null value is appended as "null"; a null or empty
     * map returns null.
     */
    public String buildSignSource(Map<String, Object> requestMap) {
        StringBuffer sb = new StringBuffer();
        List<String> parasList = new ArrayList<>();
        if (requestMap != null && !requestMap.isEmpty()) {
            // Sorting through a TreeSet makes the result independent of the HashMap's iteration
            // order.
            Set<String> sortedKeys = new TreeSet<>();
            sortedKeys.addAll(requestMap.keySet());
            parasList.addAll(sortedKeys);
            for (String paraName : parasList) {
                sb.append(paraName + requestMap.get(paraName));
            }
        } else {
            return null;
        }
        String sortedSignStr = sb.toString();
        return sortedSignStr;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 从url中提取type
     */
    public String getType() {
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        if (!TextUtils.isEmpty(url)) {
            // Only urls with this fixed prefix are parsed; for any other url the current type is
            // returned, which is null right after setUrl.
            if (url.startsWith("https://com.album.xuancai/")) {
                Uri uri = Uri.parse(url);
                String val = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(val)) {
                    type = val;
                    return type;
                }
            }
        }
        return type;
    }

    /**
     * 从url中提取xmTaskData
     */
    public String getTaskData() {
        if (!TextUtils.isEmpty(taskData)) {
            return taskData;
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://com.album.xuancai/")) {
                Uri uri = Uri.parse(url);
                String val = uri.getQueryParameter("xmTaskData");
                if (!TextUtils.isEmpty(val)) {
                    taskData = val;
                    return taskData;
                }
            }
        }
        return taskData;
    }

    /**
     * 打开小满页面
     */
    public void openActivity() {
        XiaomanActivity.start(ActivityUtils.getTopActivity(), getTitle());
    }

    public boolean isEditAction() {
        // TextUtils.equals is null-safe, so a missing type gives false here and in isShareAction.
        return TextUtils.equals(getType(), "edit");
    }

    public boolean isShareAction() {
        return TextUtils.equals(getType(), "share");
    }

    public void setUrl(String url) {
        // reset runs first so that type and taskData parsed from an earlier url are not reused.
        reset();
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 同步数据
     */
    public void syncData(String xmTaskId, String xmTaskData) {

        // requestId and timestamp come from two separate clock reads, so they can differ by a
        // millisecond; two calls in the same millisecond get the same requestId.
        String requestId = Md5Util.md5(String.valueOf(System.currentTimeMillis()));
        String appKey = "YOUR_APP_KEY";
        String timestamp = String.valueOf(System.currentTimeMillis());
        String vf = "2.1";
        String verifyType = "Md5";
        String secretKey = "YOUR_SECRET_KEY";
        Integer bizType = 20;
        String bizData = null;

        JSONObject jsonObject = new JSONObject();
        // Android's JSONObject.put removes the key when the value is null, so a null xmTaskData
        // leaves it out of bizData. A JSONException is swallowed, and bizData then holds whatever
        // was put.
        try {
            jsonObject.put("consumerId", UserSession.getInstance().getUid());
            jsonObject.put("xmTaskData", xmTaskData);
        } catch (JSONException e) {
        }

        bizData = jsonObject.toString();

        Map<String, Object> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("appKey", appKey);
        map.put("timestamp", timestamp);
        map.put("v", vf);
        map.put("verifyType", verifyType);
        map.put("bizType", String.valueOf(bizType));
        map.put("bizData", bizData);
        // The signature is computed before "sign" is added, so it never covers itself. The map has
        // seven entries here, so buildSignSource cannot return null.
        String signSrc = buildSignSource(map);

        String mapStr = signSrc + secretKey;
        // The signature is the MD5 of the sorted key-value string with secretKey appended.
        String sign = Md5Util.md5(mapStr);

        map.put("sign", sign);

        String path = ServerUrls.url("/activity/syncData/syncActData");
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.getGson().toJson(map));

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(path);
        requestBuilder.post(requestBody);

        Request request = requestBuilder.build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, so their
        // results are posted back with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ResponseBody body = response.body();
                // A missing or empty body is skipped (an empty one is closed). A length of -1 (unknown) is still read.
                if (body == null || body.contentLength() == 0) {
                    if (body != null) body.close();
                    return;
                }

                BufferedSource source = body.source();
                try {
                    // Buffers the whole body. If reading fails part-way, the IOException is
                    // dropped and whatever arrived is still decoded below.
                    source.request(Long.MAX_VALUE);
                } catch (IOException e) {
                    // ignored
                }
                Buffer buffer = source.buffer();

                Charset UTF8 = Charset.forName("UTF-8");

                Charset charset = null;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    // Uses the charset named in Content-Type, falling back to UTF-8 when the type
                    // or its charset is absent.
                    charset = contentType.charset(UTF8);
                }
                if (charset == null) {
                    charset = UTF8;
                }

                // Reads from a clone so the buffer itself is left intact before the body is
                // closed.
                String resp = buffer.clone().readString(charset);
                body.close();
                ThreadUtils.runOnUiThread(()-> Logger.log("XIAOMAN -- onResponse " + resp));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; nothing is retried or reset.
                ThreadUtils.runOnUiThread(()-> Logger.log("XIAOMAN -- onFailure "));
            }
        });

    }

    /**
     * 同步
     *
     * @param andOpen 是否打开
     */
    public void syncAndOpen(boolean andOpen) {
        String requestId = Md5Util.md5(String.valueOf(System.currentTimeMillis()));
        String sourceApp = "YOUR_APP_KEY";
        String timestamp = String.valueOf(System.currentTimeMillis());
        String vf = "2.1";
        String verifyType = "Md5";
        String secretKey = "YOUR_SECRET_KEY";
        Integer bizType = 20;
        String bizData = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("consumerId", UserSession.getInstance().getUid());
            // Unlike syncData, the task data comes from getTaskData, so it is either the stored
            // value or the one parsed from url.
            jsonObject.put("xmTaskData", getTaskData());
        } catch (JSONException e) {
        }

        bizData = jsonObject.toString();

        Map<String, Object> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("appKey", sourceApp);
        map.put("timestamp", timestamp);
        map.put("v", vf);
        map.put("verifyType", verifyType);
        map.put("bizType", String.valueOf(bizType));
        map.put("bizData", bizData);
        String signSrc = buildSignSource(map);
        String mapStr = signSrc + secretKey;
        String sign = Md5Util.md5(mapStr);

        map.put("sign", sign);

        String path = ServerUrls.url("/activity/syncData/syncActData");
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtil.getGson().toJson(map));

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(path);
        requestBuilder.post(requestBody);

        Request request = requestBuilder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ResponseBody body = response.body();
                // Same body handling as in syncData: a missing or zero-length body ends the
                // callback without a reset or an open.
                if (body == null || body.contentLength() == 0) {
                    if (body != null) body.close();
                    return;
                }

                BufferedSource source = body.source();
                try {
                    source.request(Long.MAX_VALUE);
                } catch (IOException e) {
                    // ignored
                }
                Buffer buffer = source.buffer();

                Charset UTF8 = Charset.forName("UTF-8");

                Charset charset = null;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                if (charset == null) {
                    charset = UTF8;
                }

                String resp = buffer.clone().readString(charset);
                body.close();
                ThreadUtils.runOnUiThread(() -> {
                    Logger.log("XIAOMAN -- onResponse " + resp);
                    // Runs on the UI thread after any response that has a body, whatever its
                    // content. reset clears url, type and taskData but keeps title for
                    // openActivity.
                    XiaomanTaskManager.getInstance().reset();
                    if (andOpen) {
                        openActivity();
                    }
                });

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the state is not reset and the activity is not opened.
                ThreadUtils.runOnUiThread(()-> Logger.log("XIAOMAN -- onFailure "));
            }
        });
    }
}
