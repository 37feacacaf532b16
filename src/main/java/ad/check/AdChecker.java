package ad.check;

import com.dradera.menu.model.MenuItemModel;
import com.dradera.menu.model.NewMenuModel;

/**
 * A menu item is usable when it exists and has both its primary part (title, link) and its
 * secondary part (badge); menus that fail are neither requested as ads nor badged.
 */
public class AdChecker {

    public static boolean check(NewMenuModel model) {
        return check(model, 0);
    }

    public static boolean check(NewMenuModel model, int index) {
        if (model == null || model.items == null || index < 0 || index >= model.items.size()) {
            return false;
        }
        MenuItemModel item = model.items.get(index);
        return item != null && item.primary != null && item.secondary != null;
    }
}
