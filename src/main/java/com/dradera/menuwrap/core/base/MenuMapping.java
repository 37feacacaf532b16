package com.dradera.menuwrap.core.base;

import com.dradera.menu.model.MenuItemModel;
import com.dradera.menuwrap.bean.MenuWrap;

/**
 * Reads what a menu shows from its current item: title and image from the primary part, icon and
 * description from the secondary part.
 */
public class MenuMapping {
    public static final MenuMapping INSTANCE = new MenuMapping();

    public String getTitle(MenuWrap wrap) {
        MenuItemModel item = wrap.getCurrentItem();
        return item.primary != null ? item.primary.title : null;
    }

    public String getImageUrl(MenuWrap wrap) {
        MenuItemModel item = wrap.getCurrentItem();
        return item.primary != null ? item.primary.icon : null;
    }

    public String getIconUrl(MenuWrap wrap) {
        MenuItemModel item = wrap.getCurrentItem();
        return item.secondary != null ? item.secondary.icon : null;
    }

    public String getDesc(MenuWrap wrap) {
        MenuItemModel item = wrap.getCurrentItem();
        return item.secondary != null ? item.secondary.title : null;
    }
}
