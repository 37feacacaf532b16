/*
 * Opens the success page the way an editor leaves it, with only LocalResourceState's title
 * pointing at the saved file, and checks sharing and task sync. A PNG goes to WeChat as a
 * ShareImage; a GIF goes to WeChat as a UMEmoji but to Moments as a ShareImage, each with the file
 * itself as the source and a success toast. When XiaomanTaskManager holds an edit task, opening
 * the page reports a task_sync carrying the task data from the URL, and the guide in the dialog
 * shown opens XiaomanActivity with the stored title as the place id.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.album.xuancai.R;
import com.dradera.app.App;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.cache.LocalResourceState;
import app.cache.XiaomanTaskManager;
import app.core.share.ShareImage;
import app.util.AlbumPaths;
import app.widget.image.GifEncoder;
import stubserver.ServerRule;

/** The success page as an editor opens it on the saved work. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSuccessActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * A 51×68 all-blue bitmap written as PNG into the works folder; the assert makes a failed
     * compress stop the test here.
     */
    private static File savedPng(String name) throws Exception {
        File png = new File(AlbumPaths.characterWorksDirAbsolutePath(), name);
        Bitmap work = Bitmap.createBitmap(51, 68, Bitmap.Config.ARGB_8888);
        work.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(work.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return png;
    }

    /**
     * The page is told which work to show only through the title; the intent carries no extras.
     */
    private static AlbumSuccessActivity open(File work) {
        LocalResourceState.getInstance().setTitle(work.getAbsolutePath());
        return Robolectric.buildActivity(AlbumSuccessActivity.class, new Intent(App.getContext(), AlbumSuccessActivity.class)).setup().get();
    }

    /**
     * Clicks a share button, then checks the last ShareAction's platform, the exact class of its
     * media and that its source is the work file, and that the success toast followed.
     */
    private static void share(AlbumSuccessActivity page, int button, SHARE_MEDIA platform, File work, Class<?> kind) {
        page.findViewById(button).performClick();
        ShareAction shared = ShareAction.getLast();
        assertEquals(platform, shared.getPlatform());
        assertEquals(kind, shared.getMedia().getClass());
        assertEquals(work, ((UMImage) shared.getMedia()).getSource());
        assertEquals("分享成功啦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSavedWorkGoesToTheShareAnAnimatedOneAsEmojiToFriendsButAsImageToMoments() throws Exception {
        File png = savedPng("SAVE_WORKS_IMG_a.png");
        // Two frames from the same blank bitmap, written by the app's GifEncoder in the order
        // start, addFrame, finish, so the file is a GIF with more than one frame.
        Bitmap frame = Bitmap.createBitmap(51, 68, Bitmap.Config.ARGB_8888);
        File gif = new File(AlbumPaths.characterWorksDirAbsolutePath(), "SAVE_WORKS_IMG_b.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            GifEncoder encoder = new GifEncoder();
            encoder.start(out);
            encoder.addFrame(frame);
            encoder.addFrame(frame);
            encoder.finish();
        }

        AlbumSuccessActivity page = open(png);
        share(page, R.id.ivWechat, SHARE_MEDIA.WEIXIN, png, ShareImage.class);
        // Sharing does not close the page.
        assertFalse(page.isFinishing());

        page = open(gif);
        share(page, R.id.ivWechat, SHARE_MEDIA.WEIXIN, gif, UMEmoji.class);
        share(page, R.id.ivFriends, SHARE_MEDIA.WEIXIN_CIRCLE, gif, ShareImage.class);
    }

    @Test
    public void anEditTaskIsSyncedDoneWithTheTaskPlatformAndItsGuideOpensTheTaskPage() throws Exception {
        // as the task page hands on the task it sent the user to do
        XiaomanTaskManager.getInstance().setUrl("https://com.album.xuancai/task?type=edit&xmTaskData=T1");
        // The title stored with the task becomes the placeId extra of the task page opened below.
        XiaomanTaskManager.getInstance().setTitle("place-7");
        AlbumSuccessActivity page = open(savedPng("SAVE_WORKS_IMG_c.png"));
        // The sync is sent asynchronously when the page opens, so the test waits for the first
        // task_sync record.
        ServerRule.await(() -> !server.server.records("task_sync").isEmpty()); // the sign checked by the platform
        // xmTaskData is passed on as it appears in the task URL's query.
        assertEquals("T1", server.server.records("task_sync").get(0).get("xmTaskData"));

        // The page shows a dialog with a guide; clicking it starts XiaomanActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivGuide).performClick();
        Intent task = shadowOf(page).getNextStartedActivity();
        assertEquals(XiaomanActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("place-7", task.getStringExtra("placeId"));
    }
}
