/*
 * Base RecyclerView adapter that sends clicks on chosen views of a row to one shared listener.
 * Each click passes the row's holder, the item bound to it and the view that was tapped.
 */
package app.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ClickableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public OnItemClickListener<T> listener;

    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerView.ViewHolder holder, T data, View view);
    }

    public void setClickListeners(RecyclerView.ViewHolder holder, T item, View... views) {
        if (views == null)
            return;

        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener is read when the click happens, so setting it after rows are
                    // bound still works; with none set, clicks are ignored.
                    if (listener != null)
                        listener.onItemClick(holder, item, v);
                }
            });
        }
    }

    public void setListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }
}
