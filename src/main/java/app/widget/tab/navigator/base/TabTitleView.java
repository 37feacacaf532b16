package app.widget.tab.navigator.base;

/**
 * One title of a TabNavigator; told when its page is selected or left.
 */
public interface TabTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
