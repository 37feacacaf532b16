package com.dradera.menuwrap.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.dradera.basead.AdType;
import com.dradera.menu.model.MenuItemModel;

import java.io.Serializable;

/**
 * One item of a MenuWrap.
 */
public class MenuItemWrap implements Serializable {
    public MenuItemModel menu;

    public MenuItemWrap(MenuItemModel menu) {
        this.menu = menu;
    }

    /**
     * The ad kind the item's link names in its "ad_type" parameter, or null for none.
     */
    public AdType getAdType() {
        String url = menu.primary != null ? menu.primary.goto_url : null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return AdType.get(Uri.parse(url).getQueryParameter("ad_type"));
    }
}
