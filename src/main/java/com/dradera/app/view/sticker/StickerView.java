/*
 * Holds photo stickers, each a bitmap placed by its own Matrix, and edits them by touch. The list
 * order is the drawing order, so the last entry is on top, and touching a sticker moves it to the
 * end. A down event first tests the selected sticker's first two corners as its delete and
 * duplicate buttons; otherwise it selects the topmost sticker under the finger. Later moves shift
 * that sticker with one finger, or scale and turn it about its centre with two. Every change of
 * selection or frame goes to the listener as the mapped corners.
 */
package com.dradera.app.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo stickers over the template: a touch selects the top sticker under it, one finger moves it,
 * two fingers scale and turn it, and the selected sticker's corner buttons (drawn by
 * StickerFrameView) delete or duplicate it. The listener hears each change of the selection frame.
 */
public class StickerView extends View {
    /** Most stickers (people) one work can hold. */
    public static final int MAX_STICKERS = 5;

    /**
     * Drawing order, bottom first; addSticker stops adding at MAX_STICKERS.
     */
    private final List<DecalImageGroup> decals = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private DecalImageGroup selected;
    private OnDrawListener listener;
    /**
     * Touch state carried between events: the last finger position, plus the spacing and angle of
     * the fingers at the last two-finger event.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the picture centred at up to 60% of the view's size; select makes it the selected one. */
    public void addSticker(Bitmap bitmap, boolean select) {
        if (bitmap == null || isFull()) {
            return;
        }
        DecalImageGroup decal = new DecalImageGroup(bitmap, new Matrix());
        // Stickers are only shrunk, never enlarged; e.g. a 1000x500 bitmap in a 600x800 view gives
        // min(0.6, 1.6) * 0.6 = 0.36, so it shows 360x180, centred.
        float scale = Math.min(1f, 0.6f * Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()));
        decal.matrix.postScale(scale, scale);
        decal.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        decals.add(decal);
        if (select) {
            select(decal);
        }
        invalidate();
    }

    public List<DecalImageGroup> getDecalImageGroupList() {
        return decals;
    }

    /** Shows the same stickers as another StickerView, at the same places, with none selected. */
    public void copyDecals(List<DecalImageGroup> source) {
        decals.clear();
        for (DecalImageGroup decal : source) {
            // The same bitmap object with a copied matrix, so moving a sticker here leaves the
            // source's placement alone.
            decals.add(new DecalImageGroup(decal.bitmap, new Matrix(decal.matrix)));
        }
        selected = null;
        invalidate();
    }

    public boolean isFull() {
        return decals.size() >= MAX_STICKERS;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DecalImageGroup decal : decals) {
            canvas.drawBitmap(decal.bitmap, decal.matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (selected != null) {
                    float[] corners = selected.corners();
                    // A button counts as hit within 1.5 times its drawn radius, so it is easier to
                    // tap than it looks.
                    float r = StickerFrameView.BUTTON_RADIUS_DP * getResources().getDisplayMetrics().density * 1.5f;
                    if (Math.hypot(x - corners[0], y - corners[1]) <= r) {
                        decals.remove(selected);
                        selected = null;
                        invalidate();
                        if (listener != null) {
                            listener.onDelete();
                        }
                        return true;
                    }
                    if (Math.hypot(x - corners[2], y - corners[3]) <= r) {
                        // Only asks the listener; no sticker is added here, and none is asked for
                        // once the view is full.
                        if (listener != null && !isFull()) {
                            listener.onDuplicate(selected.bitmap);
                        }
                        return true;
                    }
                }
                DecalImageGroup hit = null;
                // Scans every sticker and keeps the last hit, which is the topmost one drawn.
                for (DecalImageGroup decal : decals) {
                    if (decal.contains(x, y)) {
                        hit = decal;
                    }
                }
                if (hit != null) {
                    decals.remove(hit);
                    decals.add(hit);
                }
                // Touching empty space clears the selection, and the false return drops the rest
                // of that gesture here.
                select(hit);
                lastX = x;
                lastY = y;
                return hit != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baseline; a third finger does not reset it.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event), angle = angle(event);
                    float[] c = selected.center();
                    // Avoids dividing by zero if both fingers came down on the same point.
                    if (lastDistance > 0) {
                        // The ratio of new to old spacing; e.g. fingers moving from 100 to 150 px
                        // apart scale the sticker by 1.5 about its centre.
                        selected.matrix.postScale(distance / lastDistance, distance / lastDistance, c[0], c[1]);
                    }
                    selected.matrix.postRotate(angle - lastAngle, c[0], c[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                // Sends the moved corners again so that the frame view follows the sticker.
                select(selected);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on moving the sticker from where it is
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                return true;
            default:
                return true;
        }
    }

    private void select(DecalImageGroup decal) {
        selected = decal;
        if (listener != null) {
            listener.onFrameChanged(decal == null ? null : decal.corners(), decal != null);
        }
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        // The angle in degrees of the line from pointer 0 to pointer 1; its change between moves
        // is the turn applied.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    public interface OnDrawListener {
        /** points: the selected sticker's four corners; shown false when none is selected. */
        void onFrameChanged(float[] points, boolean shown);

        void onDuplicate(Bitmap bitmap);

        void onDelete();
    }

    /** One sticker: its picture and where the matrix puts it in the view. */
    public static class DecalImageGroup {
        public final Bitmap bitmap;
        public final Matrix matrix;

        public DecalImageGroup(Bitmap bitmap, Matrix matrix) {
            this.bitmap = bitmap;
            this.matrix = matrix;
        }

        float[] corners() {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // The bitmap's corners clockwise from top left, mapped into view coordinates; the
            // delete button sits at indices 0-1 and the duplicate button at 2-3.
            float[] points = {0, 0, w, 0, w, h, 0, h};
            matrix.mapPoints(points);
            return points;
        }

        float[] center() {
            float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            matrix.mapPoints(point);
            return point;
        }

        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            // A matrix scaled to 0 cannot be inverted, so such a sticker can no longer be hit.
            if (!matrix.invert(inverse)) {
                return false;
            }
            float[] point = {x, y};
            // Maps the touch back into bitmap pixels, so the bounds test works at any rotation or
            // scale.
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
        }
    }
}
