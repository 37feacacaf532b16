/*
 * Plays a list of image files as a frame animation. The setters only store settings and drop the
 * built AnimationDrawable. The next startAnim then decodes every file again with the current
 * paths, round time and one-shot flag. If nothing has changed, startAnim just restarts the one it
 * already has.
 */
package com.dradera.app.view.frameAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView that plays image files as a frame animation: setAnimDir gives the frames' paths in
 * order, setTotalDuration the milliseconds of one round, setOneShot whether it stops after it.
 */
public class FrameImageView extends ImageView {
    private List<String> framePaths = new ArrayList<>();
    private boolean oneShot;
    private int totalDuration;
    private AnimationDrawable animation;

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimDir(List<String> paths) {
        framePaths = new ArrayList<>(paths);
        animation = null;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
        animation = null;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
        animation = null;
    }

    public void startAnim() {
        if (animation == null) {
            animation = new AnimationDrawable();
            // Each frame gets an equal share of the round, at least 1 ms; e.g. 1000 ms over 8
            // paths gives 125 ms, and an empty list divides by 1 instead of 0.
            int frameDuration = Math.max(1, totalDuration / Math.max(1, framePaths.size()));
            for (String path : framePaths) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Files that fail to decode are skipped, but they were still counted when the time
                // was shared out, so the round runs shorter.
                if (bitmap != null) {
                    animation.addFrame(new BitmapDrawable(getResources(), bitmap), frameDuration);
                }
            }
            animation.setOneShot(oneShot);
            setImageDrawable(animation);
        }
        animation.start();
    }

    public void stopAnim() {
        if (animation != null) {
            animation.stop();
        }
    }

    /** Also stops the frames and lets them go. */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        stopAnim();
        animation = null;
    }
}
