package app.gallery;

import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.menuwrap.bean.MenuWrap;

import lib.image.loader.ImageLoader;

public class EffectAdapter extends d.g.a.c.a.b_2<MenuWrap, d.g.a.c.a.c_2> {

    public EffectAdapter() {
        super(R.layout.item_effect, null);
    }

    @Override
    public void p(d.g.a.c.a.c_2 helper, MenuWrap item) {
        // Reads the current item's primary icon on each bind, so a changed current item shows
        // after a rebind.
        ImageLoader.getInstance().display(item.getCurrentItem().primary.icon, (ImageView) helper.K(R.id.ivEffect), null);
    }
}
