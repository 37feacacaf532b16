/*
 * Draws the content's first line as one column of characters down the left or right edge, as right
 * says, its centre 0.75 text sizes in from that edge.
 */
package core.platform.app.widget.view.types;

import android.content.Context;
import android.graphics.Canvas;

import core.platform.app.widget.view.base.TxView;

/** Word art down one side (left or right): a column of characters. */
public class TxFontView extends TxView {
    public final boolean right;

    public TxFontView(Context context, boolean right) {
        super(context);
        this.right = right;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two text sizes wide unless the parent fixes the width; tall enough for one text size per
        // character plus half. For example, txSize 60 and two characters give 150 px.
        setMeasuredDimension(measuredWidth(widthMeasureSpec, txSize * 2), txSize * side(0).length() + txSize / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepareSide(0);
        float centerX = right ? getWidth() - txSize * 0.75f : txSize * 0.75f;
        drawColumn(canvas, side(0), centerX, txSize / 4f);
    }
}
