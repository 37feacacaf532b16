/*
 * Draws an animated loading bar. A ValueAnimator runs a fraction from 0 to 1 every 800 ms,
 * repeating forever, and each update redraws the view. The animation runs only while the view is
 * shown and attached, and is cancelled once it is hidden or detached.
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
 * Loading bar shown over a list while its first page loads: a bar that grows from the centre to
 * both edges and starts again, for as long as the view is shown.
 */
public class BufferBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float fraction;

    public BufferBar(Context context) {
        this(context, null);
    }

    public BufferBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.color_FF0948));
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is centred, its half-width is fraction times half the view width, and its alpha
        // falls from 255 to 76. For example, width 400 and fraction 0.5 give a bar from x 100 to
        // 300 at alpha 165.
        float half = getWidth() / 2f * fraction;
        paint.setAlpha((int) (255 * (1f - fraction * 0.7f)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown() && isAttachedToWindow()) {
            // The isStarted check keeps repeated visibility callbacks from restarting the loop at
            // zero.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }
}
