/*
 * Binds MenuWrap items to grid cells, giving each a span out of 8 chosen by its menu manager key.
 * A cell whose menu has an ad view held in AdManager shows that ad in its container; every cell
 * also gets the current item's title and icon.
 */
package app.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.menuwrap.bean.MenuWrap;

import ads.menu.listener.MenuWrapListener;
import ads.menu.manager.AdManager;
import lib.image.loader.ImageLoader;

import java.util.List;

/**
 * Menus of extension tab 01 on an 8-span grid: a quarter (Category1_1), half (Category1_2) or full
 * row each. A menu whose ad is held shows the ad in its cell, the others their icon and title.
 */
public class GridMenuAdapter extends ObservableListAdapter<MenuWrap, GridMenuAdapter.MenuHolder> {

    public GridMenuAdapter(List<MenuWrap> items) {
        super(items);
    }

    /**
     * With 8 spans per row, Category1_1 takes 2 (four per row), Category1_2 takes 4 (two per row),
     * and any other key, null included, takes the whole row.
     */
    public int getItemSpan(int position) {
        String key = getItem(position).getMenuManagerKey();
        if ("Category1_1".equals(key)) {
            return 2;
        } else if ("Category1_2".equals(key)) {
            return 4;
        }
        return 8;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /**
     * One menu cell; MenuAdapter's rows use it too.
     */
    public static class MenuHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public ViewGroup adContainer;

        public MenuHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            adContainer = itemView.findViewById(R.id.ad_container);
        }

        public void bind(MenuWrap menuWrap) {
            // The container is hidden when no ad view is held, so a recycled cell does not keep an
            // earlier menu's ad showing.
            boolean hasAd = AdManager.getInstance().getAdView(menuWrap) != null;
            adContainer.setVisibility(hasAd ? View.VISIBLE : View.GONE);
            if (hasAd) {
                // Prepare, bind the container, then load, all with this cell's views; the listener
                // passed adds no callbacks.
                AdManager.getInstance().prepareAd(menuWrap, itemView);
                AdManager.getInstance().bindContainer(menuWrap, adContainer);
                AdManager.getInstance().loadAd(menuWrap, itemView.getContext(), adContainer, itemView, null, new MenuWrapListener() {
                });
            }
            // Title and icon are set whether or not an ad shows; the current item's primary part
            // must be non-null.
            title.setText(menuWrap.getCurrentItem().primary.title);
            ImageLoader.getInstance().display(menuWrap.getCurrentItem().primary.icon, icon, null);
        }
    }
}
