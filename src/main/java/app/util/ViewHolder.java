/*
 * Caches child views of one root by id, so each id is looked up once and then reused by the
 * setters.
 */
package app.util;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    public View root;
    public final SparseArray<View> holder;

    public ViewHolder(View view) {
        this.root = view;
        holder = new SparseArray<>();
    }

    public <T extends View> T findView(int id) {
        // A stored null cannot be told apart from a missing entry, so an id absent from the layout
        // is searched again on every call.
        T t = (T) holder.get(id);
        if (t == null) {
            t = root.findViewById(id);
            holder.put(id, t);
        }
        return t;
    }

    public void setHidden(int id, boolean hidden) {
        findView(id).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }

    public void setText(int id, CharSequence str) {
        ((TextView) findView(id)).setText(str);
    }

    public void setVisible(int id, boolean visible) {
        // INVISIBLE keeps the view's space in the layout, unlike setHidden, which uses GONE.
        findView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
