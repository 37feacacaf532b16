/*
 * Draws a white rounded rectangle with a soft drop shadow, filling the area inside the padding
 * behind the children.
 */
package com.dradera.app.view.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that draws a soft shadow around the area inside its padding (where its content sits).
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private final float radius;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        // The shadow blurs by radius and falls radius/4 downward; e.g. density 2 gives a 16 px
        // blur and a 4 px drop.
        paint.setShadowLayer(radius, 0, radius / 4, 0x40000000);
        // Paint shadow layers on shapes are not drawn under hardware acceleration on many Android
        // versions, hence the software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        // FrameLayout skips onDraw by default; this turns it back on.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        area.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(area, radius, radius, paint);
    }
}
