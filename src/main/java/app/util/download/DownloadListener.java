package app.util.download;

/**
 * Progress of one download, reported on the main thread.
 */
public interface DownloadListener {
    void onComplete();

    void onProgress(long totalLength, float progress);

    /** The download was cancelled. */
    void onCancel();

    /** The download stopped before the end (no network, server error); starting it again retries it. */
    void onPause();
}
