/*
 * Turns the url, method, parameters and headers gathered on a ZlRequest into an OkHttp request and
 * runs it on the shared HttpClient. parse ties a model class and parser to an inner Call, which
 * reads the owning request's maps only when enqueue builds the request, so setParams and
 * setHeaders must come before enqueue. A parsed result, an HTTP error, a parse error and a network
 * failure all reach the callback through posts to the main looper.
 */
package com.dradera.zlhttp.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.login.manager.UserSession;
import app.session.events.StatusEvent;
import com.dradera.zlhttp.exception.CustomErrorCodeException;
import http.client.BaseModelParser;
import http.request.ResponseCallback;
import httpclient.HttpClient;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the server: its parameters and headers, then the model class and parser its
 * reply is read with, then an asynchronous call whose result reaches the callback on the main
 * thread.
 */
public class ZlRequest {
    private final String url;
    private final String method;
    /**
     * Values stay objects until the request is built, then become text through String.valueOf; an
     * entry whose value is null is left out of the request.
     */
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public ZlRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Merges into the map already held, so repeated calls add up and a later value for a key
     * replaces the earlier one.
     */
    public void setParams(Map<String, ?> params) {
        this.params.putAll(params);
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    /**
     * Each Call builds a fresh request from the current maps every time enqueue runs.
     */
    public <T> Call<T> parse(Class<T> type, BaseModelParser<T> parser) {
        return new Call<>(type, parser);
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Only the exact string "GET" puts the parameters in the query; any other method, "get" or
        // null included, sends them as a form POST. For example, params {a=1, b=null} on GET give
        // url?a=1.
        if ("GET".equals(method)) {
            // HttpUrl.get throws on a malformed url, and since this runs inside enqueue before the
            // call starts, that exception reaches enqueue's caller, not the callback.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return builder.url(query.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return builder.url(url).post(form.build()).build();
    }

    public class Call<T> {
        private final Class<T> type;
        private final BaseModelParser<T> parser;

        Call(Class<T> type, BaseModelParser<T> parser) {
            this.type = type;
            this.parser = parser;
        }

        public void enqueue(final ResponseCallback<T> callback) {
            // Made per enqueue on the main looper, so the callback runs on the main thread
            // whatever thread called enqueue.
            final Handler main = new Handler(Looper.getMainLooper());
            HttpClient.getInstance().getClient().newCall(buildRequest()).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    try {
                        // A non-2xx reply becomes an IOException that the catch below hands to
                        // onError, so it reaches onFailure without any logout.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + url);
                        }
                        // The parser runs on OkHttp's background thread; HandshakeResultParser can
                        // throw CustomErrorCodeException here, which carries the server status
                        // that onError checks.
                        final T result = parser.parse(response.body().string(), type);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    } catch (Exception e) {
                        onError(e);
                    } finally {
                        // Runs on success and on error alike; the body has already been read into
                        // a string by then.
                        response.close();
                    }
                }

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    onError(e);
                }

                // Shared by transport failures and by errors thrown while reading the reply, so
                // both take the same path to the callback.
                private void onError(final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // 210 and 211: the server no longer takes the login. The session is
                            // cleared first, so handlers of the event see a logged-out session.
                            int status = e instanceof CustomErrorCodeException ? ((CustomErrorCodeException) e).getCode() : 0;
                            // Any other exception, such as an IOException, counts as status 0 here
                            // and never logs out.
                            if (status == 210 || status == 211) {
                                UserSession.getInstance().logout();
                                UserSession.getInstance().postEvent(new StatusEvent(StatusEvent.LOGIN_EXPIRED));
                            }
                            callback.onFailure(e);
                        }
                    });
                }
            });
        }
    }
}
