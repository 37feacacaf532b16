package app.widget.tab.navigator.base;

import android.content.Context;

/**
 * Gives a TabNavigator its titles (each a View implementing TabTitleView) and its indicator
 * (null for none).
 */
public abstract class TabNavigatorAdapter {

    public abstract int getCount();

    public abstract TabTitleView getTitleView(Context context, int index);

    public abstract TabIndicator getIndicator(Context context);
}
