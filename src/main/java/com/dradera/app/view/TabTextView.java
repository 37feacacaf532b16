package com.dradera.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Bottom-tab title with one text for the normal state and one for the selected state; selecting
 * the tab (or its parent) switches between them.
 */
public class TabTextView extends AppCompatTextView {

    public String normalTitle;
    public String selectedTitle;

    public TabTextView(Context context) {
        super(context);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String normalTitle, String selectedTitle) {
        this.normalTitle = normalTitle;
        this.selectedTitle = selectedTitle;
        updateTitle();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTitle();
    }

    private void updateTitle() {
        String title = isSelected() ? selectedTitle : normalTitle;
        if (title != null) {
            setText(title);
        }
    }
}
