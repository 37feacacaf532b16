/*
 * Hosts one TabNavigator as its only full-size child and passes page selection on to it.
 * setNavigator first removes any earlier navigator, and onPageSelected does nothing until a
 * navigator is set.
 */
package com.dradera.app.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.widget.tab.navigator.TabNavigator;

/**
 * The tab bar over a pager: holds a TabNavigator and passes it the selected page.
 */
public class MagicIndicator extends FrameLayout {

    private TabNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(TabNavigator navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
