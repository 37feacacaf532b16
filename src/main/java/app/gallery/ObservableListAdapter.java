/*
 * Base RecyclerView adapter backed by a caller-supplied list, adding lookup, removal and refresh
 * helpers on top of ClickableAdapter, while subclasses still create and bind their own holders.
 * The list is stored as given, so outside changes to it show up only after a notify call.
 */
package app.gallery;

import android.support.v7.widget.RecyclerView;

import common.util.CollectionUtils;

import java.util.List;

public abstract class ObservableListAdapter<T, VH extends RecyclerView.ViewHolder> extends ClickableAdapter<T, VH> {

    public List<T> items;

    public ObservableListAdapter(List<T> items) {
        this.items = items;
        CollectionUtils.isEmpty(items);
    }

    public T getItem(int pos) {
        // An out-of-range position or a null list gives null instead of throwing.
        return (items != null && pos >= 0 && pos < items.size()) ? items.get(pos) : null;
    }

    public List<T> getItems() {
        return items;
    }

    public int indexOf(T item) {
        // Uses equals, so the index of the first equal item is returned, or -1 if there is none.
        return items != null ? items.indexOf(item) : -1;
    }

    public void refreshItem(T item) {
        int index = indexOf(item);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are removed.
        return position;
    }

    /**
     * Nothing happens for a null item, a null list or an item not in the list. Pass notify as
     * false when the caller refreshes the view some other way.
     */
    public void removeItem(T item, boolean notify) {
        if (item == null || items == null) {
            return;
        }
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        items.remove(index);
        CollectionUtils.isEmpty(items);
        if (notify) {
            notifyItemRemoved(index);
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        CollectionUtils.isEmpty(items);
        notifyDataSetChanged();
    }
}
