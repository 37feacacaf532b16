package app.widget.image;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF of Bitmap frames to a stream, through com.squareup.gifencoder. The GIF's
 * size is that of the first frame; finish() ends the file, and later calls do nothing.
 */
public class GifEncoder {
    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int repeat;
    private final ImageOptions options = new ImageOptions();

    public void start(OutputStream out) {
        this.out = out;
    }

    /** Times the animation plays again; 0 loops it for ever. */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /** Milliseconds each following frame shows. */
    public void setDelay(int ms) {
        options.setDelay(ms, TimeUnit.MILLISECONDS);
    }

    public boolean addFrame(Bitmap frame) {
        if (frame == null || out == null) {
            return false;
        }
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            if (encoder == null) {
                encoder = new com.squareup.gifencoder.GifEncoder(out, w, h, repeat);
            }
            encoder.addImage(pixels, w, options);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (out == null) {
            return false;
        }
        try {
            if (encoder != null) {
                encoder.finishEncoding();
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            out = null;
            encoder = null;
        }
    }
}
