package app.core.main.config;

import com.dradera.menu.model.NewMenuDataModel;
import com.dradera.menu.model.NewMenuModel;

import java.util.ArrayList;

import common.util.PrefStore;

/**
 * Holds the server's menu config. The network layer hands in each config it fetches; the last one
 * is kept in preferences, so a later start has its menus before the first fetch returns.
 */
public class MenuDataManager {
    private static final String KEY_MENU_DATA = "MENU_CONFIG_DATA";
    private static final MenuDataManager instance = new MenuDataManager();

    private NewMenuDataModel menuData;

    public static MenuDataManager getInstance() {
        return instance;
    }

    public synchronized NewMenuDataModel getMenuData() {
        if (menuData == null) {
            menuData = PrefStore.getInstance().getObject(KEY_MENU_DATA, NewMenuDataModel.class);
        }
        return menuData;
    }

    public synchronized void setMenuData(NewMenuDataModel data) {
        menuData = data;
        PrefStore.getInstance().putObject(KEY_MENU_DATA, data);
    }

    /**
     * The menus of one group, in the server's order; empty when the group or the config is missing.
     */
    public ArrayList<NewMenuModel> getMenus(String key) {
        NewMenuDataModel data = getMenuData();
        ArrayList<NewMenuModel> menus = data != null && data.menus != null ? data.menus.get(key) : null;
        return menus != null ? menus : new ArrayList<NewMenuModel>();
    }
}
