package lib.common.manager.core;

import android.content.Context;

import com.dradera.menu.model.NewMenuModel;
import com.dradera.menuwrap.bean.MenuWrap;

import java.util.ArrayList;
import java.util.List;

import app.core.main.config.MenuDataManager;
import common.util.CollectionUtils;

/**
 * One menu group of the menu config, read once per instance. Menus without items are left out, so
 * every menu handed out has a first item. getMenuWraps()[i] wraps getMenuModels()[i].
 */
public class MenuConfig {
    private final String key;
    private ArrayList<NewMenuModel> menuModels;
    private List<MenuWrap> menuWraps;

    public MenuConfig(Context context, String key) {
        this.key = key;
    }

    public ArrayList<NewMenuModel> getMenuModels() {
        if (menuModels == null) {
            menuModels = new ArrayList<>();
            for (NewMenuModel model : MenuDataManager.getInstance().getMenus(key)) {
                if (model != null && CollectionUtils.isNotEmpty(model.items)) {
                    menuModels.add(model);
                }
            }
        }
        return menuModels;
    }

    public List<MenuWrap> getMenuWraps() {
        if (menuWraps == null) {
            menuWraps = new ArrayList<>();
            for (NewMenuModel model : getMenuModels()) {
                menuWraps.add(new MenuWrap(key, model));
            }
        }
        return menuWraps;
    }
}
