/*
 * Shows a loading indicator of two coloured balls sliding between the view's left and right ends
 * in opposite directions. A repeating, reversing ValueAnimator from 0 to 1 drives it: each
 * animation frame invalidates the view, and onDraw reads the current fraction to place both balls.
 * startLoading and stopLoading tie visibility to the animator. The view starts GONE, and the
 * animator is cancelled when the view is detached.
 */
package com.dradera.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.album.xuancai.R;

/**
 * Loading indicator: two balls that keep swapping places while loading.
 */
public class TwoBallLoading extends View {
    private final Paint firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public TwoBallLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        secondPaint.setColor(ContextCompat.getColor(context, R.color.web_loading_ball_second));
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes every other round run from 1 back to 0, so the balls swap places and come
        // back instead of jumping to their start.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        setVisibility(GONE);
    }

    /**
     * Shows the view and starts the balls; with restart, a running animation starts over.
     */
    public void startLoading(boolean restart) {
        setVisibility(VISIBLE);
        if (restart || !animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Stops the balls; the view stays on screen only with keepVisible.
     */
    public void stopLoading(boolean keepVisible) {
        animator.cancel();
        if (!keepVisible) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the width or half the height, whichever is smaller; e.g.
        // 200x40 gives radius 20, so the centres travel between x=20 and x=180.
        float radius = Math.min(getWidth() / 4f, getHeight() / 2f);
        float left = radius;
        float right = getWidth() - radius;
        float fraction = (Float) animator.getAnimatedValue();
        float firstX = left + (right - left) * fraction;
        float secondX = right - (right - left) * fraction;
        float y = getHeight() / 2f;
        // The first ball is drawn last, so it passes in front when the two cross.
        canvas.drawCircle(secondX, y, radius, secondPaint);
        canvas.drawCircle(firstX, y, radius, firstPaint);
    }
}
