/*
 * Draws the content's first line as one horizontal line centred across the view, its baseline one
 * text size down.
 */
package core.platform.app.widget.view.types;

import android.content.Context;
import android.graphics.Canvas;

import core.platform.app.widget.view.base.TxView;

/** Word art across the top: one horizontal line. */
public class TxTopView extends TxView {

    public TxTopView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets the side's font and size before measureText so the width comes from the font
        // actually drawn; the wanted width adds one text size of margin.
        prepareSide(0);
        int wanted = (int) paint.measureText(side(0)) + txSize;
        setMeasuredDimension(measuredWidth(widthMeasureSpec, wanted), (int) (txSize * 1.3f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepareSide(0);
        drawLine(canvas, side(0), getWidth() / 2f, txSize);
    }
}
