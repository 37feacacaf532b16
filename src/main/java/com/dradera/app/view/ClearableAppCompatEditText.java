/*
 * An edit text whose end compound drawable is a clear icon. updateClearButton reruns after every
 * text or focus change, so the icon shows only while the field is focused and not empty. A release
 * over the icon empties the text, which hides the icon again.
 */
package com.dradera.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.album.xuancai.R;

/**
 * An edit text with a clear button at its end, shown while it has focus and text; a tap on the
 * button empties the field.
 */
public class ClearableAppCompatEditText extends AppCompatEditText {
    private final Drawable clearDrawable;

    public ClearableAppCompatEditText(Context context) {
        this(context, null);
    }

    public ClearableAppCompatEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.works_ic_clear);
        // Compound drawables set through setCompoundDrawables need explicit bounds, so the icon
        // gets its intrinsic size here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        // The null check matters because onTextChanged can run from the superclass constructor,
        // before clearDrawable is assigned.
        boolean show = clearDrawable != null && hasFocus() && !TextUtils.isEmpty(getText());
        // Only the end slot changes; the other three drawables are read back and kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap must land where the icon is drawn: from width minus right padding minus icon
        // width to the edge. For example, width 600, padding 20 and a 48 px icon accept x of 532
        // or more. The event is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
