/*
 * Single-layout list adapter that shows, for each MenuWrap, the icon of its current item's primary
 * entry in the effect image view. It passes null data to the base adapter at construction.
 */
package app.gallery;

import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.menuwrap.bean.MenuWrap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import lib.image.loader.ImageLoader;

public class EffectAdapter extends BaseQuickAdapter<MenuWrap, BaseViewHolder> {

    public EffectAdapter() {
        super(R.layout.item_effect, null);
    }

    @Override
    public void convert(BaseViewHolder helper, MenuWrap item) {
        ImageLoader.getInstance().display(item.getCurrentItem().primary.icon, (ImageView) helper.getView(R.id.ivEffect), null);
    }
}
