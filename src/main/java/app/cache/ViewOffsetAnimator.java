/*
 * Builds a pair of 400 ms linear animations that move a view's x position and alpha between a
 * start and an end state, one forward and one back. Callers set the view and the four values, then
 * call start(), which only creates forwardAnimator and reverseAnimator. Running them is left to
 * whoever holds those public fields. On each update, an animated offset is added to a base value
 * read from this object, and then a layout is requested.
 */
package app.cache;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ViewOffsetAnimator {

    /**
     * Null until start() is called, and each call to start() replaces both with new animators.
     */
    public ValueAnimator forwardAnimator, reverseAnimator;

    public View view;

    // Forward animation: start -> end, reverse animation: end -> start
    public float startX = 0;
    public float startAlpha = 0;
    public float endX = 0;
    public float endAlpha = 0;

    public void start() {
        createAnimators();
    }

    public final void createAnimators() {
        // The deltas are fixed here, while the listeners read startX and endX on every frame. So
        // call setPositions before start(), and call start() again after changing them. Example:
        // startX 100 and endX 300 give deltaX 200.
        float deltaX = endX - startX;
        float deltaAlpha = endAlpha - startAlpha;

        PropertyValuesHolder fwX = PropertyValuesHolder.ofFloat("x", deltaX);
        PropertyValuesHolder fwAlpha = PropertyValuesHolder.ofFloat("alpha", deltaAlpha);

        // Forward animator
        forwardAnimator = ValueAnimator.ofPropertyValuesHolder(fwX, fwAlpha);
        forwardAnimator.setDuration(400);
        LinearInterpolator interpolator = new LinearInterpolator();
        forwardAnimator.setInterpolator(interpolator);
        forwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue("x");
                float alpha = (float) animation.getAnimatedValue("alpha");

                // Sanity check
                if (ViewOffsetAnimator.this.getView() != null) {
                    // The animated x ends at deltaX, so the view finishes at startX + deltaX; with
                    // the example above, 100 + 200 = 300. Alpha likewise ends at endAlpha.
                    ViewOffsetAnimator.this.getView().setX(ViewOffsetAnimator.this.getStartX() + x);
                    ViewOffsetAnimator.this.getView().setAlpha(ViewOffsetAnimator.this.getStartAlpha() + alpha);
                    ViewOffsetAnimator.this.getView().requestLayout();
                }
            }
        });
        forwardAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // Reverse animator
        PropertyValuesHolder bwX = PropertyValuesHolder.ofFloat("x", startX - endX);
        // Mirrors the forward deltas. With the example above, x runs toward -200 and is added to
        // endX, ending at 300 - 200 = 100.
        PropertyValuesHolder bwAlpha = PropertyValuesHolder.ofFloat("alpha", startAlpha - endAlpha);
        reverseAnimator = ValueAnimator.ofPropertyValuesHolder(bwX, bwAlpha);
        reverseAnimator.setDuration(400);
        reverseAnimator.setInterpolator(interpolator);
        reverseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue("x");
                float alpha = (float) animation.getAnimatedValue("alpha");

                // Sanity check
                if (ViewOffsetAnimator.this.getView() != null) {
                    ViewOffsetAnimator.this.getView().setX(ViewOffsetAnimator.this.getEndX() + x);
                    ViewOffsetAnimator.this.getView().setAlpha(ViewOffsetAnimator.this.getEndAlpha() + alpha);
                    ViewOffsetAnimator.this.getView().requestLayout();
                }
            }
        });
        reverseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * The argument order is startX, endX, startAlpha, endAlpha, which differs from the field
     * order. New deltas take effect only at the next start().
     */
    public void setPositions(float startX, float endX, float startAlpha, float endAlpha) {
        this.startX = startX;
        this.endX = endX;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartAlpha() {
        return startAlpha;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndAlpha() {
        return endAlpha;
    }
}
