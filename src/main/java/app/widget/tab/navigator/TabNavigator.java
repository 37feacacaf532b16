/*
 * setAdapter rebuilds the view tree: in adjust mode the title row fills the navigator and every
 * title gets weight 1, otherwise the row sits in a HorizontalScrollView and each title takes its
 * own width. onPageSelected tells each title whether it is selected and, in scroll mode, centres
 * the selected title. setAdjustMode takes effect only at the next setAdapter.
 */
package app.widget.tab.navigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.widget.tab.navigator.base.TabNavigatorAdapter;
import app.widget.tab.navigator.base.TabTitleView;

/**
 * The tab strip a MagicIndicator shows: the adapter's titles in one row, which scrolls sideways
 * to keep the selected title in view, or in adjust mode shares the width equally.
 */
public class TabNavigator extends FrameLayout {

    private final LinearLayout titleRow;
    /**
     * Null in adjust mode; onPageSelected uses that to skip scrolling.
     */
    private HorizontalScrollView scrollView;
    private boolean adjustMode;

    public TabNavigator(Context context) {
        super(context);
        titleRow = new LinearLayout(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(TabNavigatorAdapter adapter) {
        // Clears the old container and titles so a second setAdapter does not stack rows.
        removeAllViews();
        titleRow.removeAllViews();
        if (adjustMode) {
            scrollView = null;
            addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(titleRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast holds only if the adapter's TabTitleView is also a View.
            View title = (View) adapter.getTitleView(getContext(), i);
            // Width 0 with weight 1 shares the row equally: four titles in a 400 px strip get 100
            // px each.
            titleRow.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageSelected(int position) {
        int count = titleRow.getChildCount();
        for (int i = 0; i < count; i++) {
            TabTitleView title = (TabTitleView) titleRow.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        // A position of -1 or past the last title still updates every title but does not scroll.
        if (scrollView != null && position >= 0 && position < count) {
            View title = titleRow.getChildAt(position);
            // Puts the title's centre at the middle of the scroll view: a title at left 500 and
            // width 100 in a 400 px view scrolls to 350.
            scrollView.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2, 0);
        }
    }
}
