/*
 * Keeps one lazily created HttpClient whose OkHttp client has a 15-second connect timeout and a
 * 30-second read timeout. post builds a POST request through RequestFactory, attaches the
 * parameters, and enqueues it with a BaseModelParser so the reply reaches the callback as a
 * BaseModel.
 */
package httpclient;

import com.dradera.zlhttp.model.BaseModel;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import http.client.BaseModelParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import com.dradera.zlhttp.core.ZlRequest;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client every request goes through.
 */
public class HttpClient {
    private static HttpClient instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Synchronized so that concurrent first calls still create just one instance and one OkHttp
     * client.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** A form POST whose reply is read as a plain BaseModel. */
    public void post(Object tag, String url, Map<String, String> params, ResponseCallback<BaseModel> callback) {
        ZlRequest request = RequestFactory.create(url);
        // Parameters are set before parse and enqueue so they belong to the request that gets
        // queued.
        request.setParams(params);
        request.parse(BaseModel.class, new BaseModelParser<BaseModel>()).enqueue(callback);
    }
}
