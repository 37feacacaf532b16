/*
 * Tests the home feed against the stub server, along with two pieces the feed is built from,
 * TemplatePagerAdapter and ImageLoader. The first test runs the handshake and opens the main
 * screen through consent. It then checks that the feed lists the server's first ten templates in
 * order, and that a failed image is asked for again with an OSS resize parameter. The second test
 * drives a bare ViewPager to check rebinding after replaceData and page keeping in endless mode.
 * The third holds a stub reply on a latch to test the loader's timeout view and binding after
 * release.
 */
package app.debug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.app.activitys.MainDyActivity;
import com.dradera.app.activitys.SplashActivityTest;
import com.dradera.app.model.TemplateModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.cache.MenuManager;
import app.core.main.config.MenuDataManager;
import app.gallery.LoopPagerAdapter;
import app.gallery.TemplatePagerAdapter;
import app.support.handshake.HandshakeManager;
import app.util.ImageLoader;
import stubserver.ServerRule;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    @SuppressWarnings("unchecked")
    public void feedShowsTheServersTemplatesAndRetriesAFailedImageOnceResized() throws Exception {
        // the full-size image fails, as an oversized one would; the OSS-resized one comes back
        final List<String> processes = Collections.synchronizedList(new ArrayList<String>());
        // Each request records its x-oss-process value. An empty value, the full-size image, gets
        // a 404 and any resize value gets the stored bytes, so the image can appear only through a
        // retry.
        server.server.on("/files/tpl_1.png", req -> {
            processes.add(req.param("x-oss-process"));
            return req.param("x-oss-process").isEmpty() ? StubServer.Reply.notFound()
                    : StubServer.Reply.bytes("image/png", server.server.stored("/files/tpl_1.png"));
        });
        HandshakeManager.getInstance().start(); // an earlier start kept the server's menus, the recommend one's scene
        ServerRule.await(() -> MenuDataManager.getInstance().getMenuData() != null);
        MainDyActivity main = SplashActivityTest.startThroughConsent();
        final FeedFragment feed = (FeedFragment) main.tabFragments.get(main.tabs.get(0));
        ServerRule.await(() -> feed.adapter.getCount() > 0);

        List<String> names = new ArrayList<>();
        // The expected names are the tmp_name of the first ten entries of the stub's
        // templates.json. Comparing them in order with the adapter's items means any reordering,
        // gap or extra item fails.
        for (Object template : ((List<Object>) server.server.dataJson("templates.json")).subList(0, 10)) {
            names.add((String) ((Map<String, Object>) template).get("tmp_name"));
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < feed.adapter.getCount(); i++) {
            shown.add(feed.adapter.getItem(i).getTmp_name());
        }
        assertEquals(names, shown);
        assertEquals("42", MenuManager.sceneId); // the scene the feed asked with: its recommend menu's

        final LoopPagerAdapter.PageHolder page = feed.adapter.findHolderAt(feed.viewPager, 0);
        final ImageView image = page.binding.findView(R.id.ivTemplate);
        ServerRule.await(() -> image.getDrawable() != null);
        // Comparing sets checks that both the plain and the resized request were made and nothing
        // else; repeats of either are allowed.
        assertEquals(new HashSet<>(Arrays.asList("", "image/resize,w_480,m_lfit")), new HashSet<>(processes));
        assertEquals(View.VISIBLE, image.getVisibility());
        // Once the resized retry succeeds, the fail view must not be left showing.
        assertNotEquals(View.VISIBLE, page.binding.findView(R.id.lvLoadFail).getVisibility());
    }

    private static TemplateModel.Data template(String name) {
        TemplateModel.Data data = new TemplateModel.Data();
        data.setTemplate_id(name);
        data.setTmp_name(name);
        return data;
    }

    /**
     * Advances the main looper's clock by the given time, running every delayed post that falls
     * due within it.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pagesAreRebuiltForReplacedDataAndAnEndlessPagerKeepsItsPageUntilEmptied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        final List<String> bound = new ArrayList<>();
        TemplatePagerAdapter.PageListener listener = new TemplatePagerAdapter.PageListener() {
            @Override
            public void onViewCreated(LoopPagerAdapter.PageHolder holder) {
            }

            @Override
            public void onItemDestroyed(LoopPagerAdapter.PageHolder holder, TemplateModel.Data item, int position) {
            }

            @Override
            public void onItemBound(LoopPagerAdapter.PageHolder holder, TemplateModel.Data item, int position) {
                bound.add(item.getTmp_name());
            }
        };
        TemplatePagerAdapter adapter = new TemplatePagerAdapter(R.layout.item_feed,
                new ArrayList<>(Arrays.asList(template("a"), template("b"))), listener);
        pager.setAdapter(adapter);
        // Lets the pager create and bind its first pages before recording is cleared, so bound
        // holds only the binds caused by replaceData.
        idleFor(100);
        bound.clear();
        adapter.replaceData(Arrays.asList(template("c"), template("d")));
        idleFor(100);
        // Both new items must be bound, in order, so the pager rebuilt its pages rather than
        // keeping the views of a and b.
        assertEquals(Arrays.asList("c", "d"), bound);

        // Endless: no page while empty, the shown page stays put as data comes, none once all is removed.
        TemplatePagerAdapter endless = new TemplatePagerAdapter(R.layout.item_feed, null, listener);
        endless.infinite = true;
        pager.setAdapter(endless);
        idleFor(100);
        endless.appendData(new ArrayList<>(Arrays.asList(template("a"), template("b"))));
        // In endless mode, position 3 is accepted with only two items. After c is appended the
        // current item must still be 3, so appending must not reset or shift the page shown.
        pager.setCurrentItem(3, false);
        idleFor(100);
        endless.appendData(Collections.singletonList(template("c")));
        idleFor(100);
        assertEquals(3, pager.getCurrentItem());
        // Each round removes the item on screen until no data is left. The count must then be 0,
        // so an emptied endless adapter offers no page.
        while (!endless.getData().isEmpty()) {
            endless.removeItem(pager.getCurrentItem());
            idleFor(100);
        }
        assertEquals(0, endless.getCount());
    }

    @Test
    public void aTimedOutLoadShowsTheFailViewAndAReleasedLoaderTakesNewViews() throws Exception {
        final CountDownLatch reply = new CountDownLatch(1);
        server.server.on("/files/slow.png", req -> {
            reply.await();
            return StubServer.Reply.notFound();
        });
        String base = System.getProperty("app.server.url");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View first = View.inflate(activity, R.layout.item_feed, null);
        final ImageLoader loader = new ImageLoader();
        loader.bind(first.findViewById(R.id.ivTemplate), first.findViewById(R.id.bufferBar),
                first.findViewById(R.id.pbLoading), first.findViewById(R.id.lvLoadFail));
        loader.loadBitmap(base + "/files/tpl_1.png", 100, 100);
        idleFor(200);
        ServerRule.await(() -> loader.state == 1);
        // The next image does not come in time, though the view carries the earlier one's tag.
        loader.loadBitmap(base + "/files/slow.png", 100, 100);
        // Eleven seconds of looper time pass while the latch still holds the reply. So it is the
        // loader's own timeout, not a reply, that must show the fail view and hide the progress
        // bar.
        idleFor(11000);
        assertEquals(View.VISIBLE, first.findViewById(R.id.lvLoadFail).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.pbLoading).getVisibility());

        // Released while loading: neither the timeout nor the late reply keeps new views out.
        loader.loadBitmap(base + "/files/slow.png", 100, 100);
        idleFor(200);
        // Release comes while the slow load is still pending. The timeout then runs out and the
        // latch opens, so the late 404 goes out; the sleep gives the server thread time to answer,
        // and idleFor delivers the result on the main thread.
        loader.release();
        idleFor(11000);
        reply.countDown();
        Thread.sleep(1000);
        idleFor(100);
        View second = View.inflate(activity, R.layout.item_feed, null);
        loader.bind(second.findViewById(R.id.ivTemplate), second.findViewById(R.id.bufferBar),
                second.findViewById(R.id.pbLoading), second.findViewById(R.id.lvLoadFail));
        // The loader must now hold the second view's ImageView, so neither the stale timeout nor
        // the late reply kept it on the first one.
        assertSame(second.findViewById(R.id.ivTemplate), loader.imageView);
    }
}
