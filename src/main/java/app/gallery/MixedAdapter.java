/*
 * Adapter for a list holding ItemDelegate rows, MenuWrap ad entries and other objects. A row's
 * view type is the delegate's own number, 3 for a MenuWrap whose ad view is express, and 0
 * otherwise. onCreateViewHolder first asks a delegate in the list with a matching type to build
 * the holder, then falls back to a blank or express ad row. Binding hands delegates their holder
 * and passes express ad holders to the ad manager, which removes the ad entry once it loads.
 */
package app.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.album.xuancai.R;
import com.dradera.app.activitys.SettingActivity;
import com.dradera.menuwrap.bean.MenuWrap;

import app.adsdk.view.MenuWrapAdView;
import ads.menu.listener.MenuWrapListener;
import ads.menu.manager.AdManager;

import java.util.List;

public class MixedAdapter extends ObservableListAdapter<Object, RecyclerView.ViewHolder> {

    public MixedAdapter(List<Object> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof ItemDelegate) {
            return ((ItemDelegate) item).viewType;
        } else if (item instanceof MenuWrap) { // 广告
            MenuWrap menuWrap = (MenuWrap) item;
            MenuWrapAdView adView = AdManager.getInstance().getAdView(menuWrap);
            // A MenuWrap with no ad view yet, or with one that is not express, falls to type 0 and
            // gets a blank row.
            if (adView != null && adView.isExpress()) {
                // express ad view type
                return 3;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        List<Object> items = getItems();
        // The current items are scanned on every holder creation, and the first delegate with a
        // matching type wins. A delegate using 0 or 3 would take over blank or express ad rows.
        for (Object item : items) {
            if (item instanceof ItemDelegate) {
                ItemDelegate itemDelegate = (ItemDelegate) item;
                if (viewType == itemDelegate.viewType) {
                    return itemDelegate.createViewHolder(parent);
                }
            }
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // Types 0 and 2 with no matching delegate, and any unknown type, get a blank row.
        switch (viewType) {
            case 2:
            default:
                holder = new EmptyViewHolder(inflater.inflate(R.layout.item_emtpy, parent, false));
                break;
            case 3:
                holder = new AdViewHolder(inflater.inflate(R.layout.item_mine_express_ad, parent, false));
                break;
        }

        return holder;
    }

    public final void bindAdExpress(AdViewHolder holder, final MenuWrap menuWrap, final int p) {
        ViewGroup adContainer = holder.adContainer;

        // The ad is prepared and bound to the container before loading starts.
        AdManager.getInstance().prepareAd(menuWrap, adContainer);
        AdManager.getInstance().bindContainer(menuWrap, adContainer);
        AdManager.getInstance().loadAd(menuWrap, holder.itemView.getContext(),
                adContainer, adContainer, null, new MenuWrapListener() {
                    @Override
                    public void onAdLoaded(MenuWrapAdView adView) {
                        // Once the ad loads, its MenuWrap entry is taken out of the list through
                        // removeItem.
                        removeItem(menuWrap, true);
                    }

                    @Override
                    public void onAdRendered(MenuWrap menuWrap) {

                    }

                    @Override
                    public void onAdExposed(MenuWrapAdView adView) {

                    }

                    @Override
                    public void onAdClicked(MenuWrapAdView adView) {

                    }

                });
        MenuWrapAdView adView = AdManager.getInstance().getAdView(menuWrap);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        if (item instanceof ItemDelegate) {
            ItemDelegate itemDelegate = (ItemDelegate) item;
            itemDelegate.bind(holder);
        } else if (item instanceof MenuWrap) {
            MenuWrap menuWrap = (MenuWrap) item;
            // Only express ad holders are bound; a MenuWrap that got a blank type-0 row is left as
            // it is.
            if (holder instanceof AdViewHolder) {
                bindAdExpress((AdViewHolder) holder, menuWrap, position);
            }

        }
    }

    /**
     * A row type that builds and binds its own holder. An instance placed in the item list
     * supplies the view type.
     */
    public abstract static class ItemDelegate<T extends RecyclerView.ViewHolder> {
        public int viewType;

        public ItemDelegate(int viewType) {
            this.viewType = viewType;
        }

        public abstract void bind(T holder);

        public abstract T createViewHolder(ViewGroup parent);
    }

    public static class SettingDelegate extends ItemDelegate<EmptyViewHolder> {
        public SettingDelegate() {
            // Type 2 is also the fallback blank row type, but when this delegate is in the list it
            // is found first and builds the settings row.
            super(2);
        }

        @Override
        public void bind(EmptyViewHolder holder) {
            // The click listener opens the settings screen and is set again on every bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingActivity.launch(v.getContext());
                }
            });
        }

        @Override
        public EmptyViewHolder createViewHolder(ViewGroup parent) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_setting, parent,
                    false);
            EmptyViewHolder holder = new EmptyViewHolder(rootView);
            return holder;
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.ad_container);
        }
    }
}
