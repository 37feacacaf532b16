package app.widget.tab.navigator.base;

import android.content.Context;

/**
 * Gives a TabNavigator its titles (each a View implementing TabTitleView); getIndicator is the
 * adapters' answer of no indicator (null).
 */
public abstract class TabNavigatorAdapter {

    public abstract int getCount();

    public abstract TabTitleView getTitleView(Context context, int index);

    public abstract TabIndicator getIndicator(Context context);
}
