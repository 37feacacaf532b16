/*
 * ViewPager adapter that pages template items. It reuses page views from a pool and reports view
 * creation, binding and destruction to a PageListener. Each page carries a PageHolder tag whose
 * position is the data index, which findHolderAt and getItemPosition read. With infinite set, 5000
 * extra pages are added and positions wrap onto the data. needsRefresh forces every page to be
 * rebuilt after a removal or replacement, and appendData clears it.
 */
package app.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradera.app.model.TemplateModel;

import app.util.LoaderRegistry;
import common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplatePagerAdapter extends PagerAdapter {
    public boolean                   infinite      = false;
    public List<View>                recycledViews = new ArrayList<>();
    public boolean                   needsRefresh  = false;
    public int                       layoutId;
    public PageListener              listener;
    public List<TemplateModel.Data>  data;

    public TemplatePagerAdapter(int layoutId,
                                List<TemplateModel.Data> data,
                                PageListener listener) {
        this.layoutId = layoutId;
        this.listener = listener;
        infinite = false;

        // A null or empty list is swapped for a new one; otherwise the caller's list is kept, so
        // edits made here also change the caller's list.
        if (CollectionUtils.isEmpty(data)) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
    }

    public void appendData(List<TemplateModel.Data> newData) {
        // Appending leaves every existing page's index valid, so no rebuild is forced.
        needsRefresh = false;
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public TemplateModel.Data getItem(int position) {
        int realPosition = toRealPosition(position);
        // An index past the end yields null, for example when destroyItem asks for a page whose
        // item was just removed.
        if (realPosition >= data.size()) {
            return null;
        } else {
            return data.get(realPosition);
        }
    }

    public List<TemplateModel.Data> getData() {
        return data;
    }

    public LoopPagerAdapter.PageHolder findHolderAt(ViewGroup container, int position) {
        if (container == null) return null;

        // Holders store data indexes, so the pager position is mapped before comparing.
        position = toRealPosition(position);

        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child of the container is expected to carry a PageHolder tag.
            LoopPagerAdapter.PageHolder holder = (LoopPagerAdapter.PageHolder) container.getChildAt(i).getTag();
            if (holder.position == position) {
                return holder;
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        if (listener != null) {
            // The item passed may be null when the page's item no longer exists.
            listener.onItemDestroyed((LoopPagerAdapter.PageHolder) view.getTag(), getItem(position), position);
        }
    }

    /**
     * Wraps only while there is data to wrap onto. Example: with 4 items, pager position 5003 maps
     * to 3.
     */
    public int toRealPosition(int position) {
        return infinite && !data.isEmpty() ? position % data.size() : position;
    }

    public void removeItem(int position) {
        // Items after the removed one shift down by one, so every page must be rebuilt.
        needsRefresh = true;
        int dataPosition = toRealPosition(position);
        TemplateModel.Data removed = data.remove(dataPosition);
        // The loader registered for the removed template id is released along with the item.
        LoaderRegistry.releaseLoader(removed.getTemplate_id());
        notifyDataSetChanged();
    }


    public void replaceData(List<TemplateModel.Data> newData) {
        // The pages shown belong to the old items, so every page is rebuilt as after a removal.
        needsRefresh = true;
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Infinite mode adds 5000 pages that cycle through the data. Example: 3 items give 5003
        // pages showing 0,1,2,0,1,2... Without data there is no page.
        return infinite && !data.isEmpty() ? data.size() + 5000 : data.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // In infinite mode a page's stored data index is not its pager position, and any change to
        // the data size changes which item each pager position shows.
        if (needsRefresh || infinite) return POSITION_NONE;

        View view = (View) object;
        if (view != null && view.getTag() != null) {
            // Otherwise the page keeps its stored data index, which is its pager position.
            return ((LoopPagerAdapter.PageHolder) view.getTag()).position;
        }

        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View contentView = null;
        // A pooled view is taken first; only its tag is read, so it must already carry a
        // PageHolder.
        if (recycledViews.size() > 0) {
            // 从回收池取出一项复用
            contentView = recycledViews.get(0);
            recycledViews.remove(0);
        }
        LoopPagerAdapter.PageHolder holder = null;
        if (contentView == null) {
            // The view is inflated without a parent; the container adds it at the end.
            contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
            holder = new LoopPagerAdapter.PageHolder(contentView);

            if (listener != null) {
                listener.onViewCreated(holder);
            }
        } else {
            // A pooled view may still be attached somewhere, and addView throws for a view that
            // already has a parent.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            holder = (LoopPagerAdapter.PageHolder) contentView.getTag();
        }

        // Example: in infinite mode with 3 items, pager position 4 binds item 1.
        position = infinite ? position % data.size() : position;
        holder.position = position;

        if (listener != null) {
            listener.onItemBound(holder, data.get(position), position);
        }

        container.addView(contentView);
        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, as returned by instantiateItem.
        return view == object;
    }

    public interface PageListener {
        void onViewCreated(LoopPagerAdapter.PageHolder holder);

        void onItemDestroyed(LoopPagerAdapter.PageHolder holder, TemplateModel.Data item, int position);

        void onItemBound(LoopPagerAdapter.PageHolder holder, TemplateModel.Data item, int position);
    }
}
