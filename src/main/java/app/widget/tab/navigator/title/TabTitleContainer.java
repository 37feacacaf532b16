package app.widget.tab.navigator.title;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.widget.tab.navigator.base.TabTitleView;

/**
 * A tab title made of any content view; its listener styles the content when the tab is selected
 * or left.
 */
public class TabTitleContainer extends FrameLayout implements TabTitleView {

    private TabTitleChangeListener listener;

    public TabTitleContainer(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPagerTitleChangeListener(TabTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.onDeselected(index, totalCount);
        }
    }

    public interface TabTitleChangeListener {

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        // Drag-progress hooks; the navigator switches tabs without a drag, so it never calls them.
        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
