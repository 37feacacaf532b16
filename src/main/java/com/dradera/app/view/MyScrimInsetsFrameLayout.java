package com.dradera.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/**
 * A frame that keeps its content out from under the system bars (fitsSystemWindows) and paints the
 * inset foreground over the areas the bars take, such as the status bar.
 */
public class MyScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetForeground;
    private Rect insets;

    public MyScrimInsetsFrameLayout(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        this.insets = new Rect(insets);
        setWillNotDraw(insetForeground == null);
        postInvalidate();
        return super.fitSystemWindows(insets);
    }

    public void setInsetForeground(Drawable drawable) {
        insetForeground = drawable;
        setWillNotDraw(drawable == null);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (insets != null && insetForeground != null) {
            int w = getWidth(), h = getHeight();
            Rect[] bars = {new Rect(0, 0, w, insets.top), new Rect(0, h - insets.bottom, w, h),
                    new Rect(0, insets.top, insets.left, h - insets.bottom), new Rect(w - insets.right, insets.top, w, h - insets.bottom)};
            for (Rect bar : bars) {
                insetForeground.setBounds(bar);
                insetForeground.draw(canvas);
            }
        }
    }
}
