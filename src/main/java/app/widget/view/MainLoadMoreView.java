/*
 * Supplies the main list's paging footer layout, naming the child views that the base LoadMoreView
 * shows or hides for the loading, failed and load-end states.
 */
package app.widget.view;

import com.album.xuancai.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class MainLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_main_load_more;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
