package app.widget.view;

import com.album.xuancai.R;

public class MainLoadMoreView extends d.g.a.c.a.f.a_2 {

    @Override
    public int b() {
        // The three ids below must exist inside this layout.
        return R.layout.view_main_load_more;
    }

    @Override
    public int c() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public int d() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int f() {
        return R.id.load_more_loading_view;
    }
}
