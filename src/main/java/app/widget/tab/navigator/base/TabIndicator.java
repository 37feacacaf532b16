package app.widget.tab.navigator.base;

/**
 * The mark under a TabNavigator's titles that its adapter may give; the app's adapters give none
 * (null), so the navigator draws the titles alone.
 */
public interface TabIndicator {
}
