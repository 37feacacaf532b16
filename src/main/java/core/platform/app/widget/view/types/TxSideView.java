/*
 * Draws a left and a right column of characters, with a centred horizontal line above them when
 * withTop is set. first() gives the index of the left side's line in content, 1 with the top line
 * and 0 without, and the right side is the line after it.
 */
package core.platform.app.widget.view.types;

import android.content.Context;
import android.graphics.Canvas;

import core.platform.app.widget.view.base.TxView;

/** Word art on both sides, optionally with a top line first: the content's lines are top, left, right. */
public class TxSideView extends TxView {
    public final boolean withTop;

    public TxSideView(Context context, boolean withTop) {
        super(context);
        this.withTop = withTop;
    }

    public int first() {
        return withTop ? 1 : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The taller column sets the height. With txSize 60, withTop and lines "上", "左边", "右边字":
        // rows 3, top 78, height 78 + 180 + 30 = 288.
        int rows = Math.max(side(first()).length(), side(first() + 1).length());
        int top = withTop ? (int) (txSize * 1.3f) : 0;
        setMeasuredDimension(measuredWidth(widthMeasureSpec, txSize * 4), top + txSize * rows + txSize / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = 0;
        if (withTop) {
            prepareSide(0);
            drawLine(canvas, side(0), getWidth() / 2f, txSize);
            // Matches the top band measured in onMeasure, so the columns start below the top line.
            top = txSize * 1.3f;
        }
        prepareSide(first());
        drawColumn(canvas, side(first()), txSize * 0.75f, top + txSize / 4f);
        prepareSide(first() + 1);
        drawColumn(canvas, side(first() + 1), getWidth() - txSize * 0.75f, top + txSize / 4f);
    }
}
