/*
 * Drives the news tab and the chat page it opens through Robolectric, against the server held by
 * the ServerRule, and reads back what was posted from that server's records. The first test
 * follows a tapped news row to the recorded intent and builds the chat activity from it. It then
 * checks paging, an album picture that is compressed and uploaded, and text posts limited by the
 * count the server returns in leftCount. The second test covers the empty view: first for a
 * channel with no messages, then for a first page that fails offline and is retried by a tap once
 * the network and URL are restored. Asynchronous replies are waited for with ServerRule.await
 * polls rather than fixed sleeps.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.album.xuancai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dradera.app.model.ChatModel;
import com.dradera.app.model.MouldListModel.Data.DataDTO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.debug.ui.NewsFragment;
import stubserver.ServerRule;

/** The news tab and the chat page it opens (J8), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatPageActivityTest {
    /**
     * The rule's server is read back through server.server.records and server.server.stored, so
     * the assertions see what this test posted and uploaded.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // The permissions are granted before any activity is built, so the chat and album screens
        // find them already held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Matches with isInstance, so subclasses count too. For example, four ChatModel entries among
     * the adapter's mixed rows give 4.
     */
    private static int count(List<MultiItemEntity> items, Class<?> type) {
        int n = 0;
        for (MultiItemEntity item : items) {
            if (type.isInstance(item)) n++;
        }
        return n;
    }

    /**
     * The text goes into the input first and the send key follows, because the editor action
     * handler reads whatever the input holds.
     */
    private void send(ChatPageActivity chat, String text) {
        chat.chatInput.setText(text);
        chat.chatInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void theNewsLinkOpensTheChatPageWhichPagesAndPostsWhileTheServerAllows() throws Exception {
        MainTab<NewsFragment> tab = new MainTab<>(NewsFragment.class);
        MainDyActivity main = tab.host.get();
        NewsFragment news = tab.fragment;
        // Robolectric records the intent of the activity this click starts instead of launching
        // it; getNextStartedActivity below pops that intent.
        news.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("ChannelId"));
        // The chat page is built from the recorded intent, so it receives the ChannelId extra "1"
        // exactly as the news row set it.
        ChatPageActivity chat = Robolectric.buildActivity(ChatPageActivity.class, intent).setup().get();
        assertEquals("斗图群", chat.titleView.getText().toString());
        // The first page arrives asynchronously; ten rows in the adapter means it has been bound.
        ServerRule.await(() -> chat.chatAdapter.getData().size() == 10);

        // Pulling up loads the older page in front of the first.
        chat.refreshLayout.autoLoadMore();
        // Advancing the main looper lets any delayed load-more work posted by the refresh layout
        // run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 10 rows of the first page plus 2 older ones give 12. Because the older page goes in
        // front, index 0 now holds template 1011.
        ServerRule.await(() -> chat.chatAdapter.getData().size() == 12);
        assertEquals("1011", ((DataDTO) chat.chatAdapter.getData().get(0)).getTemplate_id());

        // Each message shows at once and is posted while the server's count allows (3 here): a
        // picture from the album (compressed and uploaded), then texts.
        chat.findViewById(R.id.ivAdd).performClick();
        // The album screen is never run. Its answer is sent back below through receiveResult on
        // this same intent.
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(AlbumLocalActivity.class.getName(), album.getComponent().getClassName());
        // A real 40 by 40 PNG is written so the compress-and-upload step has a decodable file to
        // work on.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries the file path under the "Path" extra, which is the key the chat page
        // reads.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("Path", png.getAbsolutePath()));
        // A count of 2 (3 minus this one post) means the reply has been handled, so each later
        // post starts from an updated count.
        ServerRule.await(() -> chat.leftCount == 2); // the server's reply handled before the next post
        // The images field of the first feedback record is a stored file key. Non-empty bytes
        // behind that key prove the upload reached the server.
        String uploaded = server.server.records("feedback").get(0).get("images");
        assertTrue(server.server.stored(uploaded).length > 0);
        // The loop expects a count of 1 after the post at i = 2 and 0 after i = 3. Each wait pairs
        // one post with its reply.
        for (int i = 2; i <= 3; i++) {
            send(chat, "消息" + i);
            final int left = 3 - i;
            ServerRule.await(() -> chat.leftCount == left);
        }
        // With the count at zero, this fourth message is still shown but must not be posted.
        send(chat, "消息4");
        // Waiting for quiet gives a stray fourth post time to land, so the record count below
        // would catch it.
        Waits.quiet();
        // The picture and the three texts make four chat rows, although only three of them were
        // posted.
        assertEquals(4, count(chat.chatAdapter.getData(), ChatModel.class));
        List<Map<String, String>> feedback = server.server.records("feedback");
        // Exactly three posts reached the server, and the last posted text is the one in the third
        // record.
        assertEquals(3, feedback.size());
        assertEquals("消息3", feedback.get(2).get("desc"));
        // The input is cleared after every send, including the one that was not posted.
        assertTrue(chat.chatInput.getText().toString().isEmpty());
    }

    @Test
    public void anEmptyChannelAndAFailedFirstPageShowTheirViewWhichATapLoadsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // newIntent builds the page's intent directly, skipping the news tab. Channel 999 gives
        // back no messages.
        ChatPageActivity empty = Robolectric.buildActivity(ChatPageActivity.class, ChatPageActivity.newIntent(app, "999", "空")).setup().get();
        // When position 0 has the EMPTY_VIEW type, the adapter is showing its empty view while the
        // list itself stays visible.
        ServerRule.await(() -> empty.chatAdapter.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW);
        assertEquals(View.VISIBLE, empty.recyclerView.getVisibility());

        // offline the first page fails and its network view shows; a tap on it once online loads it
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info and server URL are saved so they can be restored after the
        // offline part.
        NetworkInfo online = network.getActiveNetworkInfo();
        String url = System.getProperty("app.server.url");
        shadowOf(network).setActiveNetworkInfo(null);
        // Port 1 on the loopback address refuses connections, so the request fails whether or not
        // the app checks the network state.
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        ChatPageActivity chat = Robolectric.buildActivity(ChatPageActivity.class, ChatPageActivity.newIntent(app, "1", "斗图群")).setup().get();
        // The wait also requires a bound view holder at position 0, because the tap below needs
        // its itemView.
        ServerRule.await(() -> chat.chatAdapter.getItemViewType(0) == BaseQuickAdapter.EMPTY_VIEW
                && chat.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, chat.recyclerView.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        System.setProperty("app.server.url", url);
        ((ViewGroup) chat.recyclerView.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        // Ten rows again means the tap retried the first page and the retry succeeded with the
        // restored URL.
        ServerRule.await(() -> chat.chatAdapter.getData().size() == 10);
    }
}
