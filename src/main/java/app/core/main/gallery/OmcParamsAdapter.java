/*
 * Binds key/value string pairs to rows of the item_menu_list layout, with the key in the title
 * view and the value in the value view beneath it.
 */
package app.core.main.gallery;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.album.xuancai.R;

import java.util.List;

import app.gallery.ObservableListAdapter;

/**
 * One row per OMC parameter: its key, and its value below.
 */
public class OmcParamsAdapter extends ObservableListAdapter<Pair<String, String>, OmcParamsAdapter.ParamViewHolder> {

    public OmcParamsAdapter(List<Pair<String, String>> items) {
        super(items);
    }

    @Override
    public ParamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_list, parent, false);
        return new ParamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParamViewHolder holder, int position) {
        Pair<String, String> pair = getItem(position);
        holder.title.setText(pair.first);
        holder.value.setText(pair.second);
        // Set visible on every bind, so a row shows its value whatever visibility the layout or a
        // recycled holder had.
        holder.value.setVisibility(View.VISIBLE);
        // The base adapter gets the row view with its pair and handles the clicks.
        setClickListeners(holder, pair, holder.itemView);
    }

    public static class ParamViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView value;

        public ParamViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in item_menu_list; the holder looks them up once and reuses them
            // on every bind.
            title = itemView.findViewById(R.id.tvTitle);
            value = itemView.findViewById(R.id.tvValue);
        }
    }
}
