/*
 * Lists menu groups as one-line rows that show each group's sort key. Each row is wired through
 * setClickListeners so that a tap anywhere on the row reports that group, its holder and the row
 * view to the registered item listener.
 */
package app.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.activitys.MenuListActivity;

import java.util.List;

public class MenuListAdapter
        extends ObservableListAdapter<MenuListActivity.MenuGroup, MenuListAdapter.MenuListViewHolder> {

    public MenuListAdapter(List<MenuListActivity.MenuGroup> items) {
        super(items);
    }

    @Override
    public MenuListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_list, parent, false);
        return new MenuListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuListViewHolder holder, int position) {
        MenuListActivity.MenuGroup menuGroup = getItem(position);
        holder.title.setText(menuGroup.getSortKey());

        // The whole row view is the only click target, and the listener is set again on every
        // bind, so a reused holder reports its current group.
        setClickListeners(holder, menuGroup, holder.itemView);
    }

    /**
     * Keeps the title view found once at creation so binding doesn't search the row again.
     */
    public static class MenuListViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public MenuListViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tvTitle);
        }
    }
}
