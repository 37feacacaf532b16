package app.widget.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextSwitcher;

import java.util.List;

/**
 * Shows the texts in turn in a TextSwitcher, one every two seconds, round and round; pause stops the
 * turning and resume goes on from the text shown.
 */
public class TipAnimator {
    private static final long INTERVAL = 2000L;

    private final TextSwitcher switcher;
    private final List<String> texts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % texts.size();
            switcher.setText(texts.get(index));
            handler.postDelayed(this, INTERVAL);
        }
    };

    public TipAnimator(TextSwitcher switcher, List<String> texts) {
        this.switcher = switcher;
        this.texts = texts;
    }

    public void start() {
        if (texts.isEmpty()) {
            return;
        }
        started = true;
        index = 0;
        switcher.setCurrentText(texts.get(0));
        resume();
    }

    public void resume() {
        if (started) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, INTERVAL);
        }
    }

    public void pause() {
        handler.removeCallbacks(next);
    }
}
