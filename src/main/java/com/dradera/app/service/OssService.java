package com.dradera.app.service;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.endpoints.ServerUrls;
import httpclient.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files into the app's OSS bucket. The bucket's public address is
 * https://BUCKET.oss-cn-shanghai.aliyuncs.com/KEY; objects are written to the server's storage
 * (/oss/BUCKET/KEY), which maps those addresses onto it.
 */
public class OssService {
    private static OssService instance;
    private final List<Call> calls = new ArrayList<>();

    public interface UploadCallback {
        void onSuccess();

        void onFailure();
    }

    public static synchronized OssService getInstance() {
        if (instance == null) {
            instance = new OssService();
        }
        return instance;
    }

    public String getBucketName() {
        return "xuancai-album";
    }

    /** Starts a new upload session, dropping any upload still running. */
    public void init() {
        release();
    }

    /** Cancels the uploads still running. */
    public synchronized void release() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    /** Puts the file at folder + objectName; the result reaches the callback on the main thread. */
    public synchronized void upload(String objectName, String filePath, String folder, final UploadCallback callback) {
        Request request = new Request.Builder()
                .url(ServerUrls.url("/oss/" + getBucketName() + "/" + folder + objectName))
                .put(RequestBody.create(MediaType.parse("image/png"), new File(filePath)))
                .build();
        final Handler main = new Handler(Looper.getMainLooper());
        Call call = HttpClient.getInstance().getClient().newCall(request);
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                final boolean ok = response.isSuccessful();
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        });
    }
}
