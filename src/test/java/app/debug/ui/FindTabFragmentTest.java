/*
 * Tests the find tab of the main screen against the stub server. It covers the channel tabs, each
 * channel's mould grid with its ad row and paging, and the error view with retry after a timeout
 * or while offline. It also covers a mould link that names no channel, and the path from a tapped
 * mould through AlbumMouldActivity to AlbumLocalActivity. The helpers find views by their text and
 * tell moulds from other rows by a null MenuWrap. openFindTab stores the main activity, which
 * later steps use to add fragments and read started intents.
 */
package app.debug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.activitys.AlbumLocalActivity;
import com.dradera.app.activitys.AlbumMouldActivity;
import com.dradera.app.activitys.MainDyActivity;
import com.dradera.app.activitys.MainTab;
import com.dradera.app.model.MouldListModel.Data.DataDTO;
import com.dradera.menu.model.NewMenuModel;
import com.dradera.menuwrap.bean.MenuWrap;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.cache.LocalResourceState;
import app.gallery.MenuPagerAdapter;
import stubserver.NetEndpoints;
import stubserver.ServerRule;
import stubserver.StubServer;

/** The find tab (J7) and the template page it opens (J9), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FindTabFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private MainDyActivity main;

    /** Opens the main screen and taps "发现" once the server's tabs are in. */
    private FindFragment openFindTab() throws Exception {
        MainTab<FindFragment> tab = new MainTab<>(FindFragment.class);
        // Kept in a field so later steps can use its fragment manager and the activities it
        // starts.
        main = tab.host.get();
        return tab.fragment;
    }

    private static FindTabFragment page(FindFragment find, int index) {
        ViewPager pager = find.getView().findViewById(R.id.viewPager);
        // The pager's adapter keeps one FindTabFragment per channel tab, in tab order, so index 1
        // is the second tab's page.
        return (FindTabFragment) ((MenuPagerAdapter) pager.getAdapter()).fragments.get(index);
    }

    private static List<DataDTO> moulds(FindTabFragment page) {
        List<DataDTO> moulds = new ArrayList<>();
        for (DataDTO item : page.adapter.getData()) {
            // Rows carrying a MenuWrap are left out, so the counts in these tests are of templates
            // only, whatever other rows the grid holds.
            if (item.getMenuWrap() == null) moulds.add(item);
        }
        return moulds;
    }

    /**
     * Collects text depth-first in child order from every TextView, nested ones included; any
     * other kind of view adds nothing of its own.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given one, or
     * null if none matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Serves channel 1 with eleven moulds, one more than a page, at the path of a mould list. */
    @SuppressWarnings("unchecked")
    public static void elevenMoulds(StubServer server, String path) {
        server.on(path, req -> {
            List<Object> moulds = ((List<Object>) server.dataJson("templates.json")).subList(0, 11);
            // Pages start at 1, which is also the default, and page p starts at (p-1)*10 capped at
            // 11. So page 1 gives items 0 to 9, page 2 gives item 10 only, and later pages give an
            // empty list, while total stays 11.
            int from = Math.min(11, (req.intParam("page", 1) - 1) * 10);
            Map<String, Object> data = new HashMap<>();
            data.put("total", 11);
            data.put("data", moulds.subList(from, Math.min(11, from + 10)));
            return data;
        });
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View view = viewWithText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Idling the main looper runs whatever the click posted before the caller goes on to
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheChannelsAndTheirMouldsAndLoadsTheNextPage() throws Exception {
        FindFragment find = openFindTab();
        // The tab bar must show exactly these two labels, in this order, taken from the server's
        // menus.
        assertEquals("[推荐, 表情]", texts(find.getView().findViewById(R.id.tabLayout)).toString());

        FindTabFragment first = page(find, 0);
        ServerRule.await(() -> !first.adapter.getData().isEmpty());
        assertEquals(10, moulds(first).size());
        assertEquals("1001", moulds(first).get(0).getTemplate_id());
        // the grid's ad row (find_list: placement 945000451, index=2, the second row) holds the ad's view
        ServerRule.await(() -> texts(first.recyclerView.findViewHolderForAdapterPosition(1).itemView).contains("广告 945000451"));

        // Scrolling to the end asks for page 2, which brings the channel's last two moulds.
        first.recyclerView.scrollToPosition(first.adapter.getItemCount() - 1);
        ServerRule.await(() -> moulds(first).size() == 12);
        // Every mould from both pages must belong to channel 1, so paging keeps the channel it
        // started with.
        for (DataDTO mould : moulds(first)) assertEquals("1", mould.getChannel_id());
        // That was all: the list's last row shows its end instead of asking again.
        first.recyclerView.scrollToPosition(first.adapter.getItemCount() - 1);
        // Polls because the last row may not be laid out yet right after the scroll.
        ServerRule.await(() -> {
            RecyclerView.ViewHolder last = first.recyclerView.findViewHolderForAdapterPosition(first.adapter.getItemCount() - 1);
            return last != null && last.itemView.findViewById(R.id.load_more_load_end_view).getVisibility() == View.VISIBLE;
        });

        click(find.getView().findViewById(R.id.tabLayout), "表情");
        FindTabFragment second = page(find, 1);
        ServerRule.await(() -> !second.adapter.getData().isEmpty());
        // The second tab's page must load its own list, holding only channel 2 moulds.
        for (DataDTO mould : moulds(second)) assertEquals("2", mould.getChannel_id());
    }

    @Test
    public void aMouldBeyondTheFirstPageIsFetchedThoughTheAdRowFillsThePage() throws Exception {
        // Page 1 brings ten of the eleven moulds and the ad row: eleven rows, not yet all moulds.
        elevenMoulds(server.server, "/api/210508");
        FindTabFragment first = page(openFindTab(), 0);
        ServerRule.await(() -> moulds(first).size() == 10);
        first.recyclerView.scrollToPosition(first.adapter.getItemCount() - 1);
        // The stub serves the eleventh mould only on page 2, so reaching 11 proves that page 2 was
        // requested.
        ServerRule.await(() -> moulds(first).size() == 11);
    }

    /** A failed page 2 while offline keeps the list (only page 1 gives way to the error view) and is asked again. */
    @Test
    public void aFailedPageTwoKeepsTheListAndIsAskedAgain() throws Exception {
        FindTabFragment first = page(openFindTab(), 0);
        ServerRule.await(() -> moulds(first).size() == 10);
        // The client is cut off in two ways: the platform reports no active network, and the
        // server URL points at port 1 on the local host instead of the stub.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String url = System.getProperty("app.server.url");
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        // Scrolls again on every poll, in case one scroll does not start a load. The wait ends on
        // either a visible fail row or an emptied list, and the next assertion rejects the emptied
        // case.
        ServerRule.await(() -> {
            first.recyclerView.scrollToPosition(first.adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder last = first.recyclerView.findViewHolderForAdapterPosition(first.adapter.getItemCount() - 1);
            View failed = last == null ? null : last.itemView.findViewById(R.id.load_more_load_fail_view);
            return first.adapter.getData().isEmpty() || failed != null && failed.getVisibility() == View.VISIBLE;
        });
        // Still ten moulds, so the failed page 2 left page 1 in place.
        assertEquals(10, moulds(first).size());

        System.setProperty("app.server.url", url);
        // Restores the stub's URL before tapping the fail row; the tap asks for page 2 again,
        // bringing the count to twelve.
        first.recyclerView.findViewHolderForAdapterPosition(first.adapter.getItemCount() - 1).itemView.performClick();
        ServerRule.await(() -> moulds(first).size() == 12);
    }

    @Test
    public void aMouldLinkWithoutAChannelListsTheDefaultChannel() throws Exception {
        openFindTab();
        // The menu's goto_url is a mould link with no channel given; the tab built from it must
        // list channel 1's ten moulds.
        MenuWrap wrap = new MenuWrap("find_tab", new Gson().fromJson("{\"group_title\":\"推荐\",\"items\":[{\"primary\":"
                + "{\"title\":\"推荐\",\"goto_url\":\"https://com.album.xuancai/mould\"},\"secondary\":{}}]}", NewMenuModel.class));
        FindTabFragment tab = FindTabFragment.newInstance(wrap, 0);
        // commitNow attaches the fragment at once, so its load has begun before the wait.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ServerRule.await(() -> !tab.loadingShown);
        assertEquals(10, moulds(tab).size());
        for (DataDTO mould : moulds(tab)) assertEquals("1", mould.getChannel_id());
    }

    @Test
    public void aTimedOutLoadShowsTheErrorViewAndARetryFillsTheList() throws Exception {
        CountDownLatch reply = new CountDownLatch(1);
        // The stub holds every request until the latch opens, then answers with a 504.
        server.server.on("/api/210508", req -> {
            reply.await();
            return StubServer.Reply.fail(504, "timeout");
        });
        FindTabFragment first = page(openFindTab(), 0);
        assertEquals(View.VISIBLE, first.loadingLayout.getVisibility());

        // Five seconds of looper time pass with no reply. The loading layout must then be gone and
        // the retry text shown, so the tab gives up on its own before the stub answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, first.loadingLayout.getVisibility());
        View error = viewWithText(first.recyclerView, "网络异常，点击重试");
        assertNotNull(error);

        // The late failure arrives; then the server answers again and a tap on the error view reloads.
        new NetEndpoints().register(server.server);
        // Registering the endpoints again gives later requests the normal reply. The held request
        // is then let go, so its late 504 comes in before the tap.
        reply.countDown();
        ServerRule.await(() -> !first.loadingShown);
        while (!error.hasOnClickListeners()) error = (View) error.getParent();
        error.performClick();
        ServerRule.await(() -> moulds(first).size() == 10);
    }

    @Test
    public void aTappedMouldOpensTheTemplatePageWhichLeadsToTheAlbum() throws Exception {
        FindTabFragment first = page(openFindTab(), 0);
        ServerRule.await(() -> !first.adapter.getData().isEmpty());
        DataDTO tapped = moulds(first).get(2);
        // The adapter position can differ from the mould's index among moulds, since other rows
        // sit in the grid, so indexOf finds the real row.
        int position = first.adapter.getData().indexOf(tapped);
        first.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumMouldActivity.class.getName(), next.getComponent().getClassName());
        AlbumMouldActivity mould = Robolectric.buildActivity(AlbumMouldActivity.class, next).setup().get();
        // The template page opens on the tapped mould's index among moulds, which is 2.
        assertEquals(2, mould.viewPager.getCurrentItem());
        assertEquals(tapped.getTmp_name(), mould.titleView.getText().toString());

        // Paging on to the next template and asking for a photo opens the album with that template.
        DataDTO shown = moulds(first).get(3);
        mould.viewPager.setCurrentItem(3);
        assertEquals(shown.getTmp_name(), mould.titleView.getText().toString());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mould.findViewById(R.id.tvMake).performClick();
        assertEquals(AlbumLocalActivity.class.getName(), shadowOf(mould).getNextStartedActivity().getComponent().getClassName());
        // The template handed to the album is the one paged to, not the one first tapped.
        assertEquals(shown.getTemplate_id(), LocalResourceState.getInstance().getMould().getTemplate_id());
    }
}
