package com.dradera.menuwrap.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.dradera.menu.model.MenuItemModel;
import com.dradera.menu.model.NewMenuModel;
import com.dradera.menuwrap.core.base.MenuMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu of one group of the menu config, with a current item that rotates through its items.
 */
public class MenuWrap implements Serializable {
    public NewMenuModel newMenuModel;
    public List<MenuItemWrap> items = new ArrayList<>();
    private final String menuManagerKey;
    private int index;

    public MenuWrap(String menuManagerKey, NewMenuModel newMenuModel) {
        this.menuManagerKey = menuManagerKey;
        this.newMenuModel = newMenuModel;
        if (newMenuModel.items != null) {
            for (MenuItemModel item : newMenuModel.items) {
                items.add(new MenuItemWrap(item));
            }
        }
    }

    /**
     * The key of the menu group this menu came from.
     */
    public String getMenuManagerKey() {
        return menuManagerKey;
    }

    public MenuItemWrap getCurrentItemWrap() {
        return items.get(index);
    }

    public MenuItemModel getCurrentItem() {
        return getCurrentItemWrap().menu;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Moves to the next item. At the last item it starts over when loop is set and returns false
     * otherwise, staying where it is.
     */
    public boolean wheelMenu(boolean loop) {
        if (index + 1 < items.size()) {
            index++;
            return true;
        }
        if (loop && items.size() > 1) {
            index = 0;
            return true;
        }
        return false;
    }

    /**
     * The ad placement id in the current item's link ("pid"), or null.
     */
    public String getPid() {
        String url = getCurrentItem().primary != null ? getCurrentItem().primary.goto_url : null;
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("pid");
    }

    public MenuMapping getMenuMapping() {
        return MenuMapping.INSTANCE;
    }

    @Override
    public String toString() {
        return "MenuWrap{" + menuManagerKey + ", " + (newMenuModel != null ? newMenuModel.group_title : null)
                + ", index=" + index + "}";
    }
}
