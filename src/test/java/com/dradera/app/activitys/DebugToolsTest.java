/*
 * Exercises the debug menu that the About page opens once DebugPreferences has debug enabled.
 * Every test starts with openDebugMenu, which stores the built DebugActivity controller in the
 * debug field; view, pause and resume then act on that screen. Screens are never launched by
 * Robolectric itself: next pops the intent a click recorded, checks its target class and builds
 * that activity, then idles the main looper 100 ms so lists and pages fed by the server settle.
 * restartApp clears AppConfig's cached channel fields and runs App.onCreate again, standing for a
 * new process, so the persisted mock channel and location can be checked after it.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.App;
import com.dradera.app.location.Location;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.debug.ui.ProfileFragment;
import app.gallery.ObservableListAdapter;
import app.location.LocationProviderHolder;
import app.push.PushRegistrar;
import app.util.AppConfig;
import app.util.DebugPreferences;
import core.platform.app.widget.view.base.TxView;
import core.platform.app.widget.view.types.TxSideView;
import core.platform.app.widget.view.types.TxTopView;
import stubserver.ServerRule;

/** The debug tools, opened from the About page's debug row once the hidden debug switch is on. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    /**
     * The rule's server also supplies the JSON that the list test reads with dataJson to build its
     * expected keys.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * This is null until openDebugMenu sets it, so view and the pause/resume step depend on that
     * call having been made first.
     */
    private ActivityController<DebugActivity> debug;

    @Test
    public void theDebugMenuOpensEachScreenSwitchesItsOptionsAndQuits() throws Exception {
        openDebugMenu();
        // rows and screens are parallel: the row at index i must start the screen at index i, so
        // both lists have to keep the same order and length.
        int[] rows = {R.id.layout_online_param, R.id.layout_menu, R.id.layout_dsbridge, R.id.layout_mock_location,
                R.id.layout_mock_channel, R.id.layout_mock_works, R.id.layout_debug_app_info};
        List<Class<?>> screens = Arrays.asList(OmcParamsListActivity.class, MenuListActivity.class, WebActivity.class,
                MockLocationSettingActivity.class, MockChannelSettingActivity.class, WorksDebugActivity.class,
                DebugDetailActivity.class);
        for (int i = 0; i < rows.length; i++) {
            view(rows[i]).performClick();
            // getNextStartedActivity pops the recorded intent, so each pass of the loop sees only
            // the start caused by its own click.
            assertEquals(screens.get(i).getName(), shadowOf(debug.get()).getNextStartedActivity().getComponent().getClassName());
        }

        // the app info page shows the app's own channel and push registration
        view(R.id.layout_debug_app_info).performClick();
        // The loop already consumed the first intent for this row, so the row is clicked again and
        // this time its page is built.
        Activity info = next(debug.get(), DebugDetailActivity.class);
        assertEquals("版本信息", text(info, R.id.tv_title));
        assertTrue(text(info, R.id.tvVersion).contains("渠道: dev"));
        // The push text must name the Getui channel and contain the registrar's current device
        // token.
        String push = text(info, R.id.tvPushToken);
        assertTrue(push, push.contains("推送通道: Getui") && push.contains(PushRegistrar.deviceToken));
        // The copy button puts the whole push text on the clipboard, not only the token.
        info.findViewById(R.id.tvCopyPushCid).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(push, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each pair holds the row to click and the switch that row drives. One click on the row
        // must leave the switch checked.
        int[][] switches = {{R.id.layout_show_debug_data, R.id.switch_show_debug_data},
                {R.id.layout_debug_env, R.id.switch_debug_env}, {R.id.layout_requestid, R.id.switch_requestid}};
        for (int[] row : switches) {
            view(row[0]).performClick();
            assertTrue(((Switch) view(row[1])).isChecked());
        }
        // The clicks must also write through to DebugPreferences, not only change the switches on
        // screen.
        assertTrue(DebugPreferences.isShowDebugData() && DebugPreferences.isDebugEnv() && DebugPreferences.isRequestIdEnabled());

        view(R.id.tv_quit_debug_mode).performClick();
        assertFalse(DebugPreferences.isDebugEnabled());
        // Quitting clears the debug flag and finishes the menu in the same click.
        assertTrue(debug.get().isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theMenuAndOmcListsShowTheHandshakesDataAndASearchNarrowsThem() throws Exception {
        openDebugMenu();
        view(R.id.layout_menu).performClick();
        Activity menus = next(debug.get(), MenuListActivity.class);
        // The expected groups are the keys of the "menus" map in the server's menu_config.json,
        // sorted by the TreeSet into the order the list shows.
        Map<String, Object> config = (Map<String, Object>) server.server.dataJson("menu_config.json");
        List<String> groups = new ArrayList<>(new TreeSet<>(((Map<String, Object>) config.get("menus")).keySet()));
        assertEquals(groups, keys(menus));

        EditText search = menus.findViewById(R.id.et_search);
        // Clicking the search box first checks that it can take focus before any text is typed.
        search.performClick();
        assertTrue(search.isFocusable());
        // The keys are lowercase while the query is "HOME", so the filter ignores case. The four
        // matching keys come back in sorted order.
        search.setText("HOME");
        assertEquals(Arrays.asList("home_banner", "home_channel", "home_recommend", "home_top"), keys(menus));
        // After filtering, row 0 is home_banner, and its detail page shows that group's JSON.
        row(menus, 0).performClick();
        Activity group = next(menus, DebugDetailActivity.class);
        assertEquals("home_banner", text(group, R.id.tv_title));
        assertTrue(text(group, R.id.tv_content).contains("\"title\":\"热门模板\""));
        // An empty query brings back every group.
        search.setText("");
        assertEquals(groups, keys(menus));

        view(R.id.layout_online_param).performClick();
        Activity params = next(debug.get(), OmcParamsListActivity.class);
        // The parameter list's keys are the top-level keys of omc.json, sorted the same way.
        assertEquals(new ArrayList<>(new TreeSet<>(((Map<String, Object>) server.server.dataJson("omc.json")).keySet())),
                keys(params));
        ((EditText) params.findViewById(R.id.et_search)).setText("tab");
        // "tab" matches only Tab_AdCount, which again shows the match ignores case.
        assertEquals(Arrays.asList("Tab_AdCount"), keys(params));
        row(params, 0).performClick();
        Activity param = next(params, DebugDetailActivity.class);
        assertEquals("Tab_AdCount", text(param, R.id.tv_title));
        // The detail shows the server's value for Tab_AdCount, which is 3.
        assertEquals("3", text(param, R.id.tv_content));
    }

    @Test
    public void aMockChannelAndLocationAreSavedUsedAfterARestartAndCleared() throws Exception {
        openDebugMenu();
        view(R.id.layout_mock_channel).performClick();
        Activity channel = next(debug.get(), MockChannelSettingActivity.class);
        // Confirming with an empty channel is refused with a toast, and the page stays open.
        channel.findViewById(R.id.tv_sure).performClick();
        assertEquals("渠道号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) channel.findViewById(R.id.edit_channel)).setText("huawei");
        channel.findViewById(R.id.tv_sure).performClick();
        assertEquals("设置成功，请重启app", ShadowToast.getTextOfLatestToast());
        // A non-empty channel is accepted and the page closes itself.
        assertTrue(channel.isFinishing());

        view(R.id.layout_mock_location).performClick();
        Activity location = next(debug.get(), MockLocationSettingActivity.class);
        ((EditText) location.findViewById(R.id.edit_province)).setText("广东");
        // A province without a city is refused, and the page stays open until the city is filled
        // in.
        location.findViewById(R.id.tv_sure).performClick();
        assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) location.findViewById(R.id.edit_city)).setText("深圳");
        location.findViewById(R.id.tv_sure).performClick();
        assertTrue(location.isFinishing());

        // The saved mock values must survive the restart: About's version line gains the channel
        // prefix, and the location provider returns the mocked place.
        restartApp();
        assertEquals("huawei v2.1.1", text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.tv_version));
        Location mocked = LocationProviderHolder.getInstance().getLocation();
        assertEquals("广东 深圳", mocked.province + " " + mocked.city);
        // Pausing and resuming the menu makes it show the saved values in its summary rows.
        debug.pause().resume();
        assertEquals("huawei", text(debug.get(), R.id.tv_mock_channel));
        assertEquals("广东 深圳", text(debug.get(), R.id.tv_mock_location));

        view(R.id.layout_mock_channel).performClick();
        channel = next(debug.get(), MockChannelSettingActivity.class);
        // The channel page opens with the saved value already filled in.
        assertEquals("huawei", text(channel, R.id.edit_channel));
        // Recovery drops the saved channel; the location page's recovery below does the same for
        // the location.
        channel.findViewById(R.id.tv_recovery).performClick();
        assertEquals("成功恢复原状", ShadowToast.getTextOfLatestToast());
        view(R.id.layout_mock_location).performClick();
        location = next(debug.get(), MockLocationSettingActivity.class);
        assertEquals("深圳", text(location, R.id.edit_city));
        location.findViewById(R.id.tv_recovery).performClick();

        // After another restart the version falls back to the dev channel and the provider holds
        // no location at all.
        restartApp();
        assertEquals("dev v2.1.1", text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.tv_version));
        assertNull(LocationProviderHolder.getInstance().getLocation());
    }

    /** What a word view draws of the same Latin text in its font. */
    private static Bitmap drawn(TxView view) {
        view.setContent("Word\nArt");
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * NATIVE graphics mode draws real pixels, so different fonts give bitmaps that actually
     * differ.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWordArtScreenDrawsTheServersFirstFontGroupThenTheNext() throws Exception {
        openDebugMenu();
        view(R.id.layout_mock_works).performClick();
        Activity works = next(debug.get(), WorksDebugActivity.class);
        TextView style = works.findViewById(R.id.btNext);
        // Because the click sits inside the wait, btSet is pressed again on each poll until the
        // style button reads 301.
        ServerRule.await(() -> {
            works.findViewById(R.id.btSet).performClick();
            return "301".contentEquals(style.getText());
        });
        // Idling lets the word view for the chosen style be added and laid out.
        idle();
        FrameLayout word = works.findViewById(R.id.fvWord);
        // The word view is the frame's second child, so index 1 is read here and again after each
        // switch.
        TxView top = (TxView) word.getChildAt(1);
        assertTrue(top instanceof TxTopView);
        assertEquals("国风", top.content);
        // two characters across the top: size 110, one line of 1.3 times it
        assertEquals((int) (110 * 1.3f), top.getMeasuredHeight());

        // btTx moves to the next text set, whose id then shows on the button.
        works.findViewById(R.id.btTx).performClick();
        idle();
        assertEquals("2102", text(works, R.id.btTx));
        // The frame still has two children, so the old word view was replaced rather than joined
        // by a new one.
        assertEquals(2, word.getChildCount());
        TxView sides = (TxView) word.getChildAt(1);
        assertTrue(sides instanceof TxSideView);
        assertEquals("春风十里\n不如你", sides.content);
        // the longest side has four characters: size 60, four rows and a half
        assertEquals(60 * 4 + 30, sides.getMeasuredHeight());

        // The side view drawn in the first group's font is kept to compare with the next group.
        Bitmap title = drawn(sides);
        // Clicking the style button moves on to font group 302.
        style.performClick();
        idle();
        assertEquals("302", style.getText().toString());
        assertEquals("站酷酷黑.ttf", ((TxView) word.getChildAt(1)).wordsType.get(0).fontType);
        // The same text drawn in the new font must not match the earlier bitmap pixel for pixel.
        assertFalse(drawn((TxView) word.getChildAt(1)).sameAs(title)); // 庞门正道标题体.ttf, then 站酷酷黑.ttf
    }

    /** Turns the hidden debug switch on and opens the debug menu from the About page's debug row. */
    private void openDebugMenu() throws Exception {
        // The flag is set before the About page is built, so its debug row can open the menu.
        DebugPreferences.setDebugEnabled(true);
        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);
        profile.view(R.id.txSetting).performClick();
        Activity about = next(profile.host.get(), AboutActivity.class);
        about.findViewById(R.id.layout_debug).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume. The controller is kept so that a test can replay
        // pause and resume later.
        debug = Robolectric.buildActivity(DebugActivity.class, intent).setup();
        idle();
    }

    /** A new process: the static state goes and the App starts again. */
    private static void restartApp() {
        // These static fields cache the channel. Clearing them makes the restarted App read the
        // saved value again, as a new process would.
        AppConfig.channel = null;
        AppConfig.channelSaved = false;
        App.getInstance().onCreate();
    }

    private View view(int id) {
        return debug.get().findViewById(id);
    }

    /**
     * The activity opened from `from` is built from the intent it really recorded, and a wrong
     * target fails on the class name check.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The parameter list holds Pair items keyed by their first element, and the menu list holds
     * MenuGroup items keyed by their key field. Any other item type fails the cast.
     */
    private static List<String> keys(Activity list) {
        idle();
        List<String> keys = new ArrayList<>();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        for (Object item : ((ObservableListAdapter<?, ?>) recycler.getAdapter()).getItems()) {
            // Items are read from the adapter, not from the views, so rows scrolled off screen
            // still count.
            keys.add(item instanceof Pair ? (String) ((Pair<?, ?>) item).first : ((MenuListActivity.MenuGroup) item).key);
        }
        return keys;
    }

    /**
     * getChildAt indexes the attached views, which match adapter positions only while the list is
     * at its top.
     */
    private static View row(Activity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A fixed 100 ms of looper time is enough for the posted and short-delayed work these screens
     * use.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
