package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.album.xuancai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.widget.view.FindLoadMoreView;

/**
 * The paging rule the mould lists rest on (find and home tabs): reaching the end asks once per
 * page, a failed page is asked again by a tap on its row, and the end stops the asking.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterLoadMoreTest {

    private RecyclerView list;
    private final int[] requests = {0};

    @Test
    public void asksOncePerPageRetriesFailedPageOnTapAndStopsAtEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        adapter.setLoadMoreView(new FindLoadMoreView());
        list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requests[0]++;
            }
        }, list);

        layout();
        assertEquals(1, requests[0]);
        assertEquals(View.VISIBLE, loadMoreRow().findViewById(R.id.load_more_loading_view).getVisibility());
        adapter.notifyDataSetChanged();
        layout();
        assertEquals("bound again while loading", 1, requests[0]);

        adapter.loadMoreFail();
        layout();
        assertEquals(View.VISIBLE, loadMoreRow().findViewById(R.id.load_more_load_fail_view).getVisibility());
        assertEquals(1, requests[0]);
        loadMoreRow().performClick();
        layout();
        assertEquals(2, requests[0]);

        adapter.addData(Arrays.asList("c"));
        adapter.loadMoreComplete();
        layout();
        assertEquals("the next page", 3, requests[0]);

        adapter.addData(Arrays.asList("d"));
        adapter.loadMoreEnd();
        layout();
        adapter.notifyDataSetChanged();
        layout();
        assertEquals(3, requests[0]);
        assertEquals(5, list.getChildCount());
        assertEquals(View.VISIBLE, loadMoreRow().findViewById(R.id.load_more_load_end_view).getVisibility());
        assertEquals(View.GONE, loadMoreRow().findViewById(R.id.load_more_loading_view).getVisibility());
    }

    private View loadMoreRow() {
        return list.getChildAt(list.getChildCount() - 1);
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
