/*
 * Pager adapter that inflates one page per position from a single layout and passes each view with
 * its item to BannerPageListener.bindView. In loop mode the pager positions run past the end of
 * the list and are folded back with a modulo, so swiping forward repeats the items. Because
 * getItemPosition returns POSITION_NONE, the notifyDataSetChanged call in removeItem makes the
 * pager drop and rebuild its pages.
 */
package app.widget.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.widget.view.banner.listener.BannerPageListener;

import java.util.List;

public class LoopPagerAdapter<T> extends PagerAdapter {

    public LayoutInflater inflater;

    public List<T> items;

    public int layoutRes;

    public BannerPageListener binder;

    public boolean loop;

    public LoopPagerAdapter(Context context, List<T> items,
                            @LayoutRes int layoutRes, boolean loop, BannerPageListener binder) {
        this.inflater = LayoutInflater.from(context);
        this.binder = binder;
        this.items = items;
        this.layoutRes = layoutRes;
        this.loop = loop;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // 循环模式下多返回5000页，用于模拟无限滑动；没有数据时没有页
        return loop && !items.isEmpty() ? items.size() + 5000 : items.size();
    }

    public int toRealPosition(int position) {
        // With 3 items in loop mode, position 7 maps to 1. Loop mode needs a non-empty list here,
        // since a modulo by zero throws ArithmeticException.
        return loop ? position % items.size() : position;
    }

    public void removeItem(ViewGroup container, View view, int position) {
        int realPosition = toRealPosition(position);
        // Removes the item from the list passed to the constructor, changing that list in place,
        // and then detaches the given page.
        items.remove(realPosition);
        destroyItem(container, position, view);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(layoutRes, null, false);
        if (loop) {
            // Folds the pager position into a list index: with 2 items, position 5 binds item 1.
            // bindView receives this folded index, not the pager position.
            position = position % items.size();
        }
        binder.bindView(view, items.get(position), position);
        container.addView(view);
        // The page view itself serves as the key object, which isViewFromObject matches by
        // identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //POSITION_NONE 通知Pageview进行刷新(view缓存的时候必须添加，否则可能不能更新)
        return POSITION_NONE;
    }
}
