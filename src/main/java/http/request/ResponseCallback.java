package http.request;

/**
 * Result of a request, delivered on the main thread.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
