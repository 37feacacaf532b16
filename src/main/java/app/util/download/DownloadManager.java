/*
 * Keeps one task per URL in a map guarded by the instance lock: addTask records the target and
 * listener, replacing any earlier task for the same URL, and startTask enqueues an OkHttp call
 * whose callback thread saves the body and reports through finish. finish clears the call so the
 * task can start again, drops the task unless it paused, and posts the outcome to the listener on
 * the main looper. cancel only cancels the call; its outcome arrives through the same callbacks.
 */
package app.util.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import httpclient.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files by URL: addTask names where a URL goes (dir/fileName) and who hears of it (the
 * listener may be null), startTask runs it. The file is written under a temporary name and appears
 * under its own name only when complete.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    /**
     * Keyed by URL; a paused task stays here so startTask can retry it with the same dir, name and
     * listener, while completed or cancelled ones are removed.
     */
    private final Map<String, Task> tasks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private static class Task {
        String dir;
        String fileName;
        DownloadListener listener;
        /**
         * Non-null while a request is in flight; startTask uses it to refuse a second call for the
         * same task.
         */
        Call call;
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public synchronized void addTask(String url, String dir, String fileName, DownloadListener listener) {
        Task task = new Task();
        task.dir = dir;
        task.fileName = fileName;
        task.listener = listener;
        tasks.put(url, task);
    }

    public synchronized void startTask(final String url) {
        final Task task = tasks.get(url);
        // An unknown URL or a running task does nothing, so calling startTask twice does not
        // download twice.
        if (task == null || task.call != null) {
            return;
        }
        task.call = HttpClient.getInstance().getClient().newCall(new Request.Builder().url(url).build());
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call stopped by cancel fails with isCanceled true and is reported as onCancel;
                // any other failure, such as no network, as onPause.
                finish(url, task, call.isCanceled() ? State.CANCEL : State.PAUSE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                State state;
                try {
                    // A non-2xx status, or a save that returns false (folder not made, rename
                    // refused), counts as a pause; the body is read only when the status succeeds.
                    state = response.isSuccessful() && save(task, response.body()) ? State.COMPLETE : State.PAUSE;
                } catch (IOException e) {
                    // An IOException while reading after cancel() is reported as a cancel rather
                    // than a pause.
                    state = call.isCanceled() ? State.CANCEL : State.PAUSE;
                } finally {
                    // Closing in finally releases the connection whatever the outcome.
                    response.close();
                }
                finish(url, task, state);
            }
        });
    }

    public synchronized void cancel(String url) {
        Task task = tasks.get(url);
        if (task != null && task.call != null) {
            task.call.cancel();
        }
    }

    private enum State {COMPLETE, CANCEL, PAUSE}

    private boolean save(final Task task, ResponseBody body) throws IOException {
        File dir = new File(task.dir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // Bytes go to name.part and are renamed at the end, so a file under its own name holds the
        // whole body.
        File part = new File(dir, task.fileName + ".part");
        // Is -1 when the server sends no length; the total > 0 check then skips progress reports.
        final long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (task.listener != null && total > 0) {
                    // For example 4096 of 16384 bytes gives 0.25; one report is posted per buffer
                    // read, up to 8 KB each.
                    final float progress = (float) done / total;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            task.listener.onProgress(total, progress);
                        }
                    });
                }
            }
        }
        return part.renameTo(new File(dir, task.fileName));
    }

    private void finish(String url, final Task task, final State state) {
        synchronized (this) {
            task.call = null;
            // The identity check keeps a newer task that addTask put under the same URL during
            // this download from being removed.
            if (state != State.PAUSE && tasks.get(url) == task) {
                tasks.remove(url);
            }
        }
        if (task.listener == null) {
            return;
        }
        // The state is fixed before posting, so the listener always runs on the main thread with
        // the final outcome.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.COMPLETE) {
                    task.listener.onComplete();
                } else if (state == State.CANCEL) {
                    task.listener.onCancel();
                } else {
                    task.listener.onPause();
                }
            }
        });
    }
}
