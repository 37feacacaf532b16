/*
 * ViewPager adapter that inflates one layout per page and hands binding to a PageListener. Each
 * page view carries a PageHolder in its tag, which records the data index the page shows;
 * findHolder and getItemPosition read that index back. In looping mode the page count is padded by
 * 5000, and every pager position is folded onto the list with a modulo, so positions past the end
 * wrap to the start. removeAt marks the data as changed so that pages are rebuilt.
 */
package app.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.util.CollectionUtils;
import app.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LoopPagerAdapter<T> extends PagerAdapter {
    /**
     * Holds the last item taken out by removeAt.
     */
    public T removed;
    public int layoutRes;
    public PageListener<T> listener;
    public List<T> items;
    /**
     * Starts false, and the constructor sets it false again. When true, positions wrap over the
     * list.
     */
    public boolean looping = false;
    /**
     * Views waiting for reuse. instantiateItem takes from the front of this list before it
     * inflates a new view.
     */
    public List<View> recycledViews = new ArrayList<>();
    /**
     * Set by removeAt. While it is true, getItemPosition answers POSITION_NONE for every page.
     */
    public boolean dataChanged = false;

    public LoopPagerAdapter(int layoutRes, List<T> items, PageListener<T> listener) {
        this.layoutRes = layoutRes;
        this.listener = listener;
        looping = false;
        // A null or empty list is replaced by a new empty list, so the adapter starts with a
        // non-null list.
        if (CollectionUtils.isEmpty(items)) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public T getItem(int position) {
        int realPosition = toRealPosition(position);
        // Returns null when the index is past the end, which can happen after removeAt has shrunk
        // the list.
        if (realPosition >= items.size()) {
            return null;
        }
        return items.get(realPosition);
    }

    public PageHolder findHolder(ViewGroup container, int position) {
        if (container == null) {
            return null;
        }
        int realPosition = toRealPosition(position);
        for (int i = 0, l = container.getChildCount(); i < l; i++) {
            // Every child of the container is expected to carry a PageHolder tag. The first child
            // whose stored index matches is returned.
            PageHolder pageHolder = (PageHolder) container.getChildAt(i).getTag();
            if (pageHolder.position == realPosition) {
                return pageHolder;
            }
        }
        return null;
    }

    public int toRealPosition(int position) {
        // With looping on and 3 items, pager position 7 maps to 7 % 3 = 1. With looping off, the
        // position is used as it is.
        return looping ? position % items.size() : position;
    }

    public void removeAt(int position) {
        dataChanged = true;
        int realPosition = toRealPosition(position);
        // Removal uses the folded index, so in looping mode any pager position that wraps to the
        // same item removes that item.
        removed = items.remove(realPosition);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (listener != null) {
            // The item passed here may be null if the list has shrunk below this position.
            listener.onUnbind((PageHolder) view.getTag(), getItem(position), position);
        }
    }

    @Override
    public int getCount() {
        // With looping on and 3 items, the pager sees 5003 pages, all folding onto the 3 items.
        return looping ? items.size() + 5000 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (dataChanged) {
            return POSITION_NONE;
        } else {
            View v = (View) object;
            // Otherwise a page reports the data index it was bound to, as kept in its holder.
            return v != null && v.getTag() != null ? ((PageHolder) v.getTag()).position : POSITION_NONE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {//对外position
        Context context = container.getContext();
        View view = null;
        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        ViewGroup parent = null;
        PageHolder holder;
        // A fresh view gets a new PageHolder, which tags itself onto the view, and onHolderCreated
        // runs only for such new holders. A reused view keeps its holder and is first detached
        // from any old parent.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, null, false);
            holder = new PageHolder(view);
            if (listener != null) {
                listener.onHolderCreated(holder);
            }
        } else {
            parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            holder = (PageHolder) view.getTag();
        }
        if (looping) {
            // The folded index is stored in the holder, so the holder keeps a list index rather
            // than a pager position.
            position = position % items.size();
        }
        holder.position = position;
        if (listener != null) {
            listener.onBind(holder, items.get(position), position);
        }
        container.addView(view);
        return view;
    }

    public static class PageHolder {
        public PageHolder(View view) {
            this.binding = new ViewHolder(view);
            // findHolder, getItemPosition and view reuse all rely on the holder being stored as
            // the view's tag.
            view.setTag(this);
        }

        public ViewHolder binding;
        public int position;
    }

    public interface PageListener<T> {
        void onHolderCreated(PageHolder holder);

        void onUnbind(PageHolder holder, T item, int position);

        void onBind(PageHolder holder, T item, int position);
    }

    /**
     * Listener whose three callbacks do nothing, for callers that need none of them.
     */
    public static class NoOpPageListener<T> implements PageListener<T> {
        @Override
        public void onHolderCreated(PageHolder holder) {

        }

        @Override
        public void onUnbind(PageHolder holder, T item, int position) {

        }

        @Override
        public void onBind(PageHolder holder, T item, int position) {

        }
    }
}
