package app.debug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.app.activitys.MainDyActivity;
import com.dradera.app.activitys.SplashActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.cache.MenuManager;
import app.core.main.config.MenuDataManager;
import app.gallery.LoopPagerAdapter;
import app.support.handshake.HandshakeManager;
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
        assertEquals(new HashSet<>(Arrays.asList("", "image/resize,w_480,m_lfit")), new HashSet<>(processes));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotEquals(View.VISIBLE, page.binding.findView(R.id.lvLoadFail).getVisibility());
    }
}
