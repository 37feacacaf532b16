/*
 * Loads a menu configuration into the MenuDataManager singleton and checks how
 * LockScreenMenuManager builds its lists from the lock_screen menus. Menus with no items are left
 * out, and index i of the model list matches index i of the wrap list. The pid comes from the
 * item's goto_url query. MenuHelper finds no menus in this configuration.
 */
package lib.common.manager.core;

import android.app.Application;
import android.content.Context;

import com.dradera.menu.model.NewMenuDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ad.check.AdChecker;
import app.core.main.config.MenuDataManager;
import app.manager.LockScreenMenuManager;
import app.menu.MenuHelper;
import common.util.JsonUtil;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuConfigTest {

    private static void setConfig(String json) {
        MenuDataManager.getInstance().setMenuData(JsonUtil.fromJson(json, NewMenuDataModel.class));
    }

    @Test
    public void groupLeavesOutMenusWithoutItemsAndKeepsWrapsAligned() {
        // Two lock_screen menus: the first has no items, and the second has one item whose
        // goto_url carries pid=7.
        setConfig("{\"menus\":{\"lock_screen\":[{\"group_title\":\"empty\",\"items\":[]},"
                + "{\"group_title\":\"infoflow\",\"items\":[{\"primary\":{\"goto_url\":\"https://com.album.xuancai/ad?pid=7\"}}]}]}}");
        Context context = RuntimeEnvironment.getApplication();
        MenuConfig lock = new LockScreenMenuManager(context);
        assertEquals(1, lock.getMenuModels().size());
        // The wrap holds the same model instance as the model list, not a copy.
        assertSame(lock.getMenuModels().get(0), lock.getMenuWraps().get(0).newMenuModel);
        assertEquals("7", lock.getMenuWraps().get(0).getPid());
        // no badge part: neither badged nor requested as an ad
        assertFalse(AdChecker.check(lock.getMenuModels().get(0), 0));
        // The configuration has only the lock_screen list, and MenuHelper's wraps come out empty
        // from it.
        assertTrue(new MenuHelper(context).getMenuWraps().isEmpty());
    }
}
