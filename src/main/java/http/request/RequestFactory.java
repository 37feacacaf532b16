package http.request;

import com.dradera.zlhttp.core.ZlRequest;

public class RequestFactory {

    /** A form POST to url. */
    public static ZlRequest create(String url) {
        return new ZlRequest(url, "POST");
    }

    /** A GET to url, the parameters in the query. */
    public static ZlRequest get(String url) {
        return new ZlRequest(url, "GET");
    }
}
