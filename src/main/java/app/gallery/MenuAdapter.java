/*
 * Shows each MenuWrap as one row, inflating item_menu for every new holder and reusing
 * GridMenuAdapter's MenuHolder, so rows look like the grid's cells; the list itself is passed to
 * ObservableListAdapter.
 */
package app.gallery;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.album.xuancai.R;
import com.dradera.menuwrap.bean.MenuWrap;

import java.util.List;

/**
 * Menus of extension tab 02, one row each (cells as in GridMenuAdapter).
 */
public class MenuAdapter extends ObservableListAdapter<MenuWrap, GridMenuAdapter.MenuHolder> {

    public MenuAdapter(List<MenuWrap> items) {
        super(items);
    }

    @Override
    public GridMenuAdapter.MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridMenuAdapter.MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(GridMenuAdapter.MenuHolder holder, int position) {
        // The holder fills the row from the MenuWrap at this adapter position.
        holder.bind(getItem(position));
    }
}
