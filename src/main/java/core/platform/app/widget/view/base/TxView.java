package core.platform.app.widget.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.dradera.app.view.freefont.data.DrawData;

import java.util.ArrayList;
import java.util.List;

/**
 * A word-art view: draws its text, one line per side, each side in the font its draw data names,
 * white with a dark outline so it reads over any picture. The size is the text size in pixels.
 */
public abstract class TxView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String content = "";
    public List<DrawData> wordsType = new ArrayList<>();
    public int txSize = 60;

    public TxView(Context context) {
        super(context);
    }

    public void clear() {
        content = "";
        wordsType = new ArrayList<>();
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setWordsType(List<DrawData> wordsType) {
        this.wordsType = wordsType == null ? new ArrayList<DrawData>() : wordsType;
    }

    public void setTxSize(int txSize) {
        this.txSize = txSize;
    }

    public void render() {
        requestLayout();
        invalidate();
    }

    /** The text of one side; empty when the content has fewer lines. */
    public String side(int index) {
        String[] lines = content.split("\n");
        return index < lines.length ? lines[index] : "";
    }

    public void prepareSide(int index) {
        String fontType = index < wordsType.size() ? wordsType.get(index).fontType : null;
        paint.setTypeface(Typeface.create(font(fontType), Typeface.BOLD));
        paint.setTextSize(txSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The font file the draw data names, from the app's assets; null (the default font) for "默认" or a file not there. */
    public Typeface font(String fontType) {
        try {
            return fontType == null ? null : Typeface.createFromAsset(getContext().getAssets(), fontType);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Draws the text centred on centerX, its first line's baseline at baseline. */
    public void drawLine(Canvas canvas, String text, float centerX, float baseline) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, txSize / 12f));
        paint.setColor(Color.DKGRAY);
        canvas.drawText(text, centerX, baseline, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, centerX, baseline, paint);
    }

    /** Draws the text as a column, one character under another, centred on centerX from top. */
    public void drawColumn(Canvas canvas, String text, float centerX, float top) {
        for (int i = 0; i < text.length(); i++) {
            drawLine(canvas, String.valueOf(text.charAt(i)), centerX, top + txSize * (i + 1) - txSize * 0.15f);
        }
    }

    public int measuredWidth(int widthMeasureSpec, int wanted) {
        return MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? wanted : MeasureSpec.getSize(widthMeasureSpec);
    }
}
