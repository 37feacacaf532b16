package lib.common.manager.core;

import android.app.Application;
import android.content.Context;

import com.dradera.menu.model.NewMenuDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import ad.check.AdChecker;
import app.core.main.config.MenuDataManager;
import app.data.*;
import app.manager.LockScreenMenuManager;
import app.manager.MenuWrapHelper;
import app.menu.*;
import common.util.JsonUtil;
import lib.app.main.manager.PopupMenuLoader;
import lib.app.main.manager.TabMenuManager;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuConfigTest {

    private static void setConfig(String json) {
        MenuDataManager.getInstance().setMenuData(JsonUtil.fromJson(json, NewMenuDataModel.class));
    }

    @Test
    public void groupLeavesOutMenusWithoutItemsAndKeepsWrapsAligned() {
        setConfig("{\"menus\":{\"lock_screen\":[{\"group_title\":\"empty\",\"items\":[]},"
                + "{\"group_title\":\"infoflow\",\"items\":[{\"primary\":{\"goto_url\":\"https://com.album.xuancai/ad?pid=7\"}}]}]}}");
        Context context = RuntimeEnvironment.getApplication();
        MenuConfig lock = new LockScreenMenuManager(context);
        assertEquals(1, lock.getMenuModels().size());
        assertSame(lock.getMenuModels().get(0), lock.getMenuWraps().get(0).newMenuModel);
        assertEquals("7", lock.getMenuWraps().get(0).getPid());
        // no badge part: neither badged nor requested as an ad
        assertFalse(AdChecker.check(lock.getMenuModels().get(0), 0));
        assertTrue(new MenuHelper(context).getMenuWraps().isEmpty());
    }

    @Test
    public void serverConfigFillsEveryGroup() throws Exception {
        setConfig(new String(Files.readAllBytes(Paths.get("stubs/server/data/menu_config.json")), StandardCharsets.UTF_8));
        Context c = RuntimeEnvironment.getApplication();
        MenuConfig[] groups = {new MenuHelper(c), new TabMenuManager(c), new PopupMenuLoader(c), new MenuLoader(c),
                new TopMenuLoader(c), new BottomMenuLoader(c), new SideMenuLoader(c), new MenuDataStore(c),
                new ChannelDataLoader(c), new MenuDataLoader(c), new MenuRepository2(c), new MineMenuManager(c),
                new BannerAdSource(c), new GridAdSource(c), new ListAdSource(c), new MenuListStore(c),
                new ExtraMenuListStore(c), new TemplateDataLoader(c), new BannerDataLoader(c),
                new BackgroundMenuLoader(c), new ForegroundMenuLoader(c), new MenuWrapHelper(c),
                new LockScreenMenuManager(c), new AppletMenuLoader(c)};
        for (MenuConfig group : groups) {
            assertFalse(group.getClass().getSimpleName(), group.getMenuWraps().isEmpty());
            assertTrue(group.getClass().getSimpleName(), AdChecker.check(group.getMenuModels().get(0)));
        }
    }
}
