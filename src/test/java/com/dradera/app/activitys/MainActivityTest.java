/*
 * Tests MainActivity started directly on a 360 by 1000 dp screen, which is tall enough for the
 * list positions the tests look up. start grants permissions, builds the activity and waits until
 * the handshake's menu config has rebuilt the tab bar with five tabs. Helpers find the visible
 * fragment of a given type, the first mould channel, scroll to a list's end, and idle the main
 * looper for 100 ms between steps. The tests cover tab titles, mould paging with the list ad,
 * closing an ad after rows shift, emptying the banner, an offline page-2 retry, a day-long
 * template unlock through the reward page, the extension tabs, and the personal center refreshing
 * after login.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.model.UserDataModel;
import com.dradera.app.view.banner.view.BannerViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.menu.manager.AdManager;
import app.adsdk.view.PlainAdView;
import app.cache.EffectManager;
import app.cache.LocalResourceState;
import app.debug.ui.AdTabFragment;
import app.debug.ui.EffectFragment;
import app.debug.ui.ExtraTabFragment;
import app.debug.ui.FindTabFragmentTest;
import app.debug.ui.HomeFragment;
import app.debug.ui.MouldTabFragment;
import app.debug.ui.PersonalCenterFragment;
import app.login.manager.UserSession;
import app.session.events.LoginEvent;
import stubserver.ServerRule;

/** The second main screen (J4-J6, J10), started directly, against the server's menu config and templates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * This is rebuilt by the tests that need a different server reply or network state before the
     * screen starts.
     */
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The permissions are granted before the activity is built, so the camera path in the
        // effect test is not stopped by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handshake brings the menu config; the tab bar is rebuilt from it.
        ServerRule.await(() -> tabBar().getChildCount() == 5);
        // Settling after the tab rebuild lets the first tab's fragment be added and laid out.
        settle();
    }

    @Test
    public void startedDirectlyShowsItsTabsFromTheMenuConfig() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabBar().getChildCount(); i++) {
            titles.add(((TextView) tabBar().getChildAt(i).findViewById(R.id.tv_tab_text)).getText().toString());
        }
        // The titles come from the menu config, in its order.
        assertEquals("[主功能tab, 拓展01, 拓展02, 小程序, 个人中心]", titles.toString());
        // Tab 1 starts with its red dot shown, and the extension test later expects it to be
        // cleared.
        assertEquals(View.VISIBLE, tabBar().getChildAt(1).findViewById(R.id.tv_red_dot).getVisibility());
        assertTrue(tabBar().getChildAt(0).isSelected());
        // Only the home fragment has a view that is not hidden.
        assertEquals(1, shownCount());
        shown(activity.getSupportFragmentManager(), HomeFragment.class);
    }

    @Test
    public void homeTabListsMouldsLoadsPageTwoAndOpensTheTemplatePage() throws Exception {
        MouldTabFragment tab = firstChannel();
        // Channel 1 has 12 templates: page 1 brings 10 (with the list's ad menu after the third), page 2 the rest,
        // asked for at the list's end (or when the arriving ad has the rows bound again).
        scrollToEnd(tab);
        // Ten templates, the ad entry, and the last two templates make 13, and the page counter
        // becomes 2.
        ServerRule.await(() -> tab.adapter.getData().size() == 13);
        assertEquals(2, tab.page);

        // Scrolling first makes sure row 4 is bound, since findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        tab.recyclerView.scrollToPosition(4);
        settle();
        tab.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumMouldActivity.class.getName(), next.getComponent().getClassName());
        // The fifth row is the fourth template (the ad row is left out of the templates handed on).
        assertEquals(3, LocalResourceState.getInstance().getSelectedIndex());
        // All 12 templates are handed on; the 13 rows include the ad.
        assertEquals(12, LocalResourceState.getInstance().getMoulds().size());
        assertEquals(tab.adapter.getData().get(4), LocalResourceState.getInstance().getMould());
        // The resource key is the channel id, which is 1 for the first channel.
        assertEquals("1", LocalResourceState.getInstance().getResourceKey());
    }

    @Test
    public void aClosedListAdTakesItsOwnRowAfterARowIsInsertedAboveIt() throws Exception {
        MouldTabFragment tab = firstChannel();
        // Index 3 holds the ad entry, after the first three templates. The test waits for its ad
        // view, then settles so the row is bound.
        MouldListModel.Data.DataDTO ad = tab.adapter.getData().get(3);
        ServerRule.await(() -> AdManager.getInstance().getAdView(ad.getMenuWrap()) != null);
        settle();
        MouldListModel.Data.DataDTO third = tab.adapter.getData().get(2);
        // Inserting a blank row at 0 shifts the third template to index 3 and the ad to index 4.
        tab.adapter.addData(0, Collections.singletonList(new MouldListModel.Data.DataDTO()));
        settle();
        // the ad's close mark
        PlainAdView adView = (PlainAdView) AdManager.getInstance().getAdView(ad.getMenuWrap());
        ((ViewGroup) adView.getView(activity)).getChildAt(1).performClick();
        // Together, the two asserts show that the close removed the ad itself and not whatever now
        // sits at its old index 3, the third template.
        assertFalse(tab.adapter.getData().contains(ad));
        assertEquals(third, tab.adapter.getData().get(3));
    }

    @Test
    public void homeBannerEmptiedPageByPageShowsNoPage() {
        // The banner is reached through the visible home fragment.
        BannerViewPager banner = shown(activity.getSupportFragmentManager(), HomeFragment.class).bannerView;
        app.widget.view.LoopPagerAdapter<?> pages = (app.widget.view.LoopPagerAdapter<?>) banner.getAdapter();
        // The page currently shown is removed each round, with a settle in between, until the
        // adapter has no items left.
        while (!pages.getItems().isEmpty()) {
            pages.removeItem(banner, banner.getChildAt(0), banner.getCurrentItem());
            settle();
        }
        // The count must reach zero, showing no page at all.
        assertEquals(0, pages.getCount());
    }

    @Test
    public void aMouldBeyondTheFirstPageIsFetchedThoughTheAdFillsThePage() throws Exception {
        // Page 1 brings ten of the eleven moulds and the ad: eleven entries, not yet all moulds.
        FindTabFragmentTest.elevenMoulds(server.server, "/content/mould/list");
        // The activity is rebuilt because the one from start had already loaded page 1 before the
        // server's reply was changed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MouldTabFragment tab = firstChannel();
        scrollToEnd(tab);
        // Eleven moulds plus the ad entry make 12, so page 2 was fetched even though page 1
        // already had eleven entries.
        ServerRule.await(() -> tab.adapter.getData().size() == 12);
    }

    /** A failed page 2 while offline keeps the list (only page 1 gives way to the network view) and is asked again. */
    @Test
    public void failedPageTwoKeepsTheListAndIsAskedAgain() throws Exception {
        // the screen opened offline: no list ad comes to have the rows bound again and page 2 asked for early
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The screen is rebuilt with no active network, as the comment above describes.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MouldTabFragment tab = firstChannel();
        String url = System.getProperty("app.server.url");
        // Port 1 on the loopback address refuses connections, so the page-2 request fails. The
        // real URL is saved just above to restore later.
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        scrollToEnd(tab);
        // Each poll scrolls to the end again through loadMoreRowFailed until the failure row shows
        // while the page counter stays at 1 and the list remains.
        ServerRule.await(() -> tab.page == 1 && !tab.adapter.getData().isEmpty() && loadMoreRowFailed(tab));
        // The eleven entries of page 1 are kept; only a failing page 1 would be replaced by the
        // network view.
        assertEquals(11, tab.adapter.getData().size());

        System.setProperty("app.server.url", url);
        // The last row is the load-more failure row, and tapping it retries page 2 against the
        // restored URL.
        tab.recyclerView.findViewHolderForAdapterPosition(tab.adapter.getItemCount() - 1).itemView.performClick();
        // Thirteen entries mean page 2 came in, as in the online paging test.
        ServerRule.await(() -> tab.adapter.getData().size() == 13);
    }

    @Test
    public void effectTabUnlocksALockedTemplateForTheDayThenOpensTheCamera() throws Exception {
        // The effect tab is opened from its own button, not from the tab bar.
        activity.findViewById(R.id.lvEffect).performClick();
        settle();
        EffectFragment effect = shown(activity.getSupportFragmentManager(), EffectFragment.class);
        RecyclerView grid = effect.getView().findViewById(R.id.recyclerView);
        ShadowActivity shadow = shadowOf(activity);

        // Row 2 (after the banner) is the locked template of channel 4.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // A locked template shows a dialog instead of opening the camera.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming starts the reward page for a result, which the test runs itself below.
        dialog.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult reward = shadow.getNextStartedActivityForResult();
        assertEquals(RewardVideoTransitActivity.class.getName(), reward.intent.getComponent().getClassName());
        // The reward page (on the ad stand-in) shows its video and hands its result back.
        RewardVideoTransitActivity page = Robolectric.buildActivity(RewardVideoTransitActivity.class, reward.intent).setup().get();
        ServerRule.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The reward page's result code and intent are passed back unchanged to the main screen's
        // result handler.
        shadow.receiveResult(reward.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("解锁成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(AlbumCameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The unlocked template belongs to channel 4.
        assertEquals("4", LocalResourceState.getInstance().getResourceKey());

        // Unlocked for today: the camera opens at once.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Once the template is unlocked, the camera starts again with no dialog in between.
        assertEquals(AlbumCameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The latest dialog is still the first one, so no new dialog was shown.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // Unlocked yesterday: locked again.
        shadow.clearNextStartedActivities();
        // An unlock time 86,400,000 ms (24 hours) ago falls on another day, so the template counts
        // as locked again.
        EffectManager.getInstance().recordEffect("4", System.currentTimeMillis() - 24 * 3600 * 1000L);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // A new dialog is shown, and nothing is started.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void extensionTabsListTheirGroups() {
        // From the effect tab (not among the menu tabs) to the first menu tab.
        activity.findViewById(R.id.lvEffect).performClick();
        settle();
        // Tab 1 is the first menu tab, showing the grid of groups.
        tabBar().getChildAt(1).performClick();
        settle();
        AdTabFragment grid = shown(activity.getSupportFragmentManager(), AdTabFragment.class);
        assertEquals("[换脸, 广告, 活动]", rowTitles(grid.recyclerView).toString());
        // Visiting the tab hides its red dot as INVISIBLE, so the tab keeps its layout space.
        assertEquals(View.INVISIBLE, tabBar().getChildAt(1).findViewById(R.id.tv_red_dot).getVisibility());

        tabBar().getChildAt(2).performClick();
        settle();
        ExtraTabFragment list = shown(activity.getSupportFragmentManager(), ExtraTabFragment.class);
        assertEquals("[聊天, 广告]", rowTitles(list.recyclerView).toString());
        // After switching tabs, only one fragment is still showing.
        assertEquals(1, shownCount());
    }

    @Test
    public void personalCenterShowsTheLoggedInUser() {
        // Tab 4 is the personal center.
        tabBar().getChildAt(4).performClick();
        settle();
        PersonalCenterFragment mine = shown(activity.getSupportFragmentManager(), PersonalCenterFragment.class);
        TextView nickname = mine.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nickname);
        // Before login, the header shows the placeholder nickname.
        assertEquals("昵称", nickname.getText().toString());

        // What the login page does once the user is in.
        UserDataModel.Data user = new UserDataModel.Data();
        user.setNickname("小蔡");
        UserSession.getInstance().setUserData(user);
        // A LoginEvent posted on the EventBus makes the header bind again with the session's new
        // user.
        EventBus.getDefault().post(new LoginEvent());
        settle();
        nickname = mine.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nickname);
        assertEquals("小蔡", nickname.getText().toString());

        // Header, the two rows of the "mine_list" menus, then the settings row.
        mine.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Row 3 is the settings row, after the header and the two menu rows.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private ViewGroup tabBar() {
        return activity.findViewById(R.id.layout_tabs);
    }

    /**
     * The first channel must be at index 0 and have rows before the test uses it.
     */
    private MouldTabFragment firstChannel() throws Exception {
        HomeFragment home = shown(activity.getSupportFragmentManager(), HomeFragment.class);
        MouldTabFragment tab = shown(home.getChildFragmentManager(), MouldTabFragment.class);
        assertEquals(0, tab.index);
        ServerRule.await(() -> !tab.adapter.getData().isEmpty());
        settle();
        return tab;
    }

    /**
     * Scrolling to the last row is what reaches the list's end and asks for the next page.
     */
    private static void scrollToEnd(MouldTabFragment tab) {
        tab.recyclerView.scrollToPosition(tab.adapter.getItemCount() - 1);
        settle();
    }

    /**
     * The list is scrolled again on each call because the last row may not be bound yet. An
     * unbound row simply gives false.
     */
    private static boolean loadMoreRowFailed(MouldTabFragment tab) {
        scrollToEnd(tab);
        RecyclerView.ViewHolder row = tab.recyclerView.findViewHolderForAdapterPosition(tab.adapter.getItemCount() - 1);
        return row != null && row.itemView.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE;
    }

    /**
     * Every row must be bound; on this tall screen the short extension lists fit, and a null view
     * holder would throw here.
     */
    private static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * A fragment counts only if it has a view and is not hidden, so added fragments without a view
     * are ignored.
     */
    private int shownCount() {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            count += fragment.getView() != null && !fragment.isHidden() ? 1 : 0;
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Settling runs the main looper's work that is due within 100 ms, which these screens use for
     * layout and posted updates.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
