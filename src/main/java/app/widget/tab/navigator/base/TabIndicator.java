package app.widget.tab.navigator.base;

/**
 * The mark a TabNavigator draws under its titles, when its adapter gives one (a View that
 * implements this); it follows the selected page.
 */
public interface TabIndicator {

    void onPageSelected(int position);
}
