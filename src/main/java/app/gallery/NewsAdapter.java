/*
 * Shows header views above the menu rows in one RecyclerView: positions below headers.size() are
 * headers, and the rest map into data shifted by that count. Each header is shown inside a
 * FrameLayout holder built in code and is moved into whichever frame binds it. Rows are inflated
 * from item_news and filled with the current item's primary title and icon. setData replaces the
 * rows, addHeaderView appends a header, and both refresh the whole list.
 */
package app.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.menuwrap.bean.MenuWrap;

import lib.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The news tab's menu list: header views first, then one row per menu with its icon and title.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MenuWrap item, int position);
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    /**
     * setData copies the given entries into this list, so later changes to the caller's list do
     * not reach the adapter until setData runs again.
     */
    private final List<MenuWrap> data = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private OnItemClickListener listener;

    public void setData(List<MenuWrap> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, positions 0 and 1 are headers and position 2 onward are menu rows.
        return position < headers.size() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the frame.
            return new RecyclerView.ViewHolder(frame) { };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View header = headers.get(position);
            // A view can have only one parent. A recycled frame may hold another header, or this
            // header may still sit in an older frame, so it is detached first and the frame is
            // cleared before adding it. When it is already in this frame, nothing changes.
            if (header.getParent() != frame) {
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                frame.removeAllViews();
                frame.addView(header);
            }
            return;
        }
        // Example: with 2 headers, position 5 reads data index 3.
        final int index = position - headers.size();
        final MenuWrap item = data.get(index);
        ((TextView) holder.itemView.findViewById(R.id.tvTitle)).setText(item.getCurrentItem().primary.title);
        ImageLoader.getInstance().display(item.getCurrentItem().primary.icon, (ImageView) holder.itemView.findViewById(R.id.ivIcon), null);
        // The click listener is set again on every bind, so a recycled row reports the item it
        // shows now. The listener field is read at click time, so one set after binding still
        // applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position passed is the index into data, not the adapter position that
                    // counts headers.
                    listener.onItemClick(item, index);
                }
            }
        });
    }
}
