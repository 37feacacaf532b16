package com.dradera.app.view.banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import app.widget.view.LoopPagerAdapter;
import app.widget.view.banner.listener.BannerPageListener;

import java.util.List;

/**
 * A pager of banner pages, each inflated from one layout and bound by a BannerPageListener. With
 * more than one item the pages loop: swiping on past the last shows the first again.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setData(int layoutRes, List<T> items, BannerPageListener<T> listener) {
        setAdapter(new LoopPagerAdapter<>(getContext(), items, layoutRes, items.size() > 1, listener));
    }
}
