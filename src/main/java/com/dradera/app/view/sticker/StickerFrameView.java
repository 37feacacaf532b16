package com.dradera.app.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the frame of the selected sticker from its four corners (x,y pairs clockwise from the top
 * left), with the delete button on the first corner and the duplicate button on the second.
 */
public class StickerFrameView extends View {
    /** Radius of the corner buttons in dp; StickerView hit-tests the same circles. */
    public static final float BUTTON_RADIUS_DP = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] points;

    public StickerFrameView(Context context) {
        super(context);
    }

    public StickerFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPoints(float[] points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (points == null || points.length < 8) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float r = BUTTON_RADIUS_DP * density;
        paint.setStrokeWidth(density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(points[2 * i], points[2 * i + 1], points[2 * j], points[2 * j + 1], paint);
        }
        float x0 = points[0], y0 = points[1], x1 = points[2], y1 = points[3];
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(x0, y0, r, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(x1, y1, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
        float a = r / 2;
        canvas.drawLine(x0 - a, y0 - a, x0 + a, y0 + a, paint);
        canvas.drawLine(x0 - a, y0 + a, x0 + a, y0 - a, paint);
        canvas.drawLine(x1 - a, y1, x1 + a, y1, paint);
        canvas.drawLine(x1, y1 - a, x1, y1 + a, paint);
    }
}
