/*
 * Exercises the profile tab and the screens it opens against the stub server. It covers the user's
 * data and the counts of saved and liked files, editing the nickname, signature and avatar,
 * replies that arrive after the profile is destroyed, deleting a work from its list, and pausing a
 * video work. Files go into the app's album directories before the screen loads, because the works
 * and likes grids scan those directories. ServerRule.await polls until a server reply has reached
 * the views, since requests finish off the main thread.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.album.xuancai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradera.app.model.AppLocalFileModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import app.base.AvatarFiles;
import app.cache.LocalResourceState;
import app.debug.ui.MyWorksFragment;
import app.debug.ui.ProfileFragment;
import app.gallery.MinePagerAdapter;
import app.login.manager.UserSession;
import app.util.AlbumPaths;
import app.util.FileUtils;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Writes a blank 40 by 40 PNG; the grids only need the file to exist under its name.
     */
    private static void picture(File file) throws Exception {
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    @Test
    public void theProfileShowsTheServersUserAndCountsSavedAndLikedFiles() throws Exception {
        // The works grid is expected to hold all three files from the character and
        // character-works directories, the .gif included, and the likes grid only the one liked
        // file.
        picture(new File(AlbumPaths.characterDir(), "SAVE_IMG_1.png"));
        picture(new File(AlbumPaths.characterWorksDir(), "SAVE_WORKS_IMG_2.png"));
        picture(new File(AlbumPaths.characterWorksDir(), "SAVE_WORKS_IMG_3.gif"));
        picture(new File(AlbumPaths.backgroundLikeDir(), "LIKE_IMG_4.png"));
        // Logs in through the SMS flow first, so the profile's requests carry the stub server's
        // user.
        SmsLogin.login(server);

        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);
        TextView name = profile.view(R.id.tvName);
        ServerRule.await(() -> "用户8000".contentEquals(name.getText()));
        // The percentage reflects how many profile fields the stub user has filled; once nickname,
        // signature and avatar are set it reads 100%.
        assertEquals("编辑资料 30%", profile.<TextView>view(R.id.txEditInfo).getText().toString());

        ViewPager pager = profile.view(R.id.viewPager);
        RecyclerView works = pager.getChildAt(0).findViewById(R.id.recyclerView);
        ServerRule.await(() -> works.getAdapter().getItemCount() == 3);
        pager.setCurrentItem(1);
        // Page 1 of the pager holds the likes list.
        RecyclerView likes = pager.getChildAt(1).findViewById(R.id.recyclerView);
        ServerRule.await(() -> likes.getAdapter().getItemCount() == 1);
    }

    @Test
    public void editingTheNicknameAndUploadingAnAvatarReachTheServerAndTheProfile() throws Exception {
        SmsLogin.login(server);
        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);
        TextView name = profile.view(R.id.tvName);
        ServerRule.await(() -> "用户8000".contentEquals(name.getText()));
        profile.view(R.id.txEditInfo).performClick();
        Activity detail = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(profile.host.get()).getNextStartedActivity()).setup().get();
        assertEquals("用户8000", ((EditText) detail.findViewById(R.id.editName)).getText().toString());

        // avatar: the gallery gives a picture, the system crop writes the crop file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.lvAvatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the chooser dialog is the gallery choice, as the ACTION_PICK check below
        // confirms.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(AvatarFiles.getAvatarTempFile().getParentFile(), "photo.png");
        picture(photo);
        // Returning a file Uri as the pick result makes the detail screen start the system crop
        // next.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No crop app runs, so the test writes the crop output itself; returning RESULT_OK with no
        // data then starts the upload.
        picture(FileUtils.getCropFile());
        shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // This toast follows the accepted avatar upload, so polling for it waits out the request.
        ServerRule.await(() -> "资讯修改审核中，审核通过后方可展示给其他用户".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) detail.findViewById(R.id.editName)).setText("小炫");
        ((EditText) detail.findViewById(R.id.editSign)).setText("每天都开心");
        detail.findViewById(R.id.tvSave).performClick();
        // Saving finishes the detail screen only after the server takes the edit.
        ServerRule.await(detail::isFinishing);

        ServerRule.await(() -> "小炫".contentEquals(name.getText()));
        assertEquals("每天都开心", profile.<TextView>view(R.id.tvDesc).getText().toString());
        assertEquals("编辑资料 100%", profile.<TextView>view(R.id.txEditInfo).getText().toString());
        String avatar = UserSession.getInstance().getAvatar();
        // The avatar URL must point at the stub server's avatar path, and the bytes stored there
        // must equal the temp avatar file the app uploaded.
        assertTrue(avatar.startsWith(server.server.url("/avatar/")));
        assertArrayEquals(Files.readAllBytes(AvatarFiles.getAvatarTempFile().toPath()), server.server.stored(avatar));
    }

    @Test
    public void repliesAfterTheProfileIsLeftKeepTheUserAndTouchNoViews() throws Exception {
        SmsLogin.login(server);
        // The latch holds the user-info reply back until the profile is destroyed, so the reply
        // lands after its views are gone.
        CountDownLatch reply = new CountDownLatch(1);
        server.server.on("/xuancai/user/info", req -> {
            reply.await();
            return Collections.singletonMap("nickname", "小炫");
        });
        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);
        ViewPager pager = profile.view(R.id.viewPager);
        ServerRule.await(() -> pager.getChildCount() == 2);
        // The works fragment is taken from the pager adapter while it still exists, so it can be
        // called directly after the host is destroyed.
        MyWorksFragment works = (MyWorksFragment) ((MinePagerAdapter) pager.getAdapter()).fragments.get(0);
        // The host is torn down before the reply is released, which is the case under test.
        profile.host.pause().stop().destroy();

        // the user info, then the scan of the works, come back only now
        reply.countDown();
        ServerRule.await(() -> "小炫".equals(UserSession.getInstance().getNickname()));
        // Feeding the detached works fragment a scan result must not throw; the test passes when
        // this call returns.
        works.showFiles(new ArrayList<>());
    }

    @Test
    public void aWorkOpenedFromTheGridIsDeletedAndTheGridReloads() throws Exception {
        picture(new File(AlbumPaths.characterDir(), "SAVE_IMG_1.png"));
        picture(new File(AlbumPaths.characterDir(), "SAVE_IMG_2.png"));
        MainTab<ProfileFragment> profile = new MainTab<>(ProfileFragment.class);
        ViewPager pager = profile.view(R.id.viewPager);
        ServerRule.await(() -> pager.getChildCount() == 2);
        RecyclerView works = pager.getChildAt(0).findViewById(R.id.recyclerView);
        ServerRule.await(() -> works.getAdapter().getItemCount() == 2);
        // The first item's path is kept to check that this exact file is deleted.
        File shown = new File(((AppLocalFileModel) ((BaseQuickAdapter) works.getAdapter()).getData().get(0)).path);
        // Measuring and laying out the RecyclerView creates its child views, so the first cell can
        // be clicked.
        works.measure(0, 0);
        works.layout(0, 0, 1080, 1920);
        works.getChildAt(0).performClick();

        Activity list = Robolectric.buildActivity(WorkListActivity.class,
                shadowOf(profile.host.get()).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.tvDel).performClick();
        // In this dialog the tv_cancel view is the one that confirms deletion, as the checks after
        // it show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(list.isFinishing());
        assertFalse(shown.exists());

        // Pausing and resuming makes the profile scan the directory again, dropping the grid from
        // two items to one.
        profile.host.pause().resume();
        ServerRule.await(() -> works.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aVideoWorkStopsWhileTheListIsLeftAndPlaysAgainOnReturn() throws Exception {
        File video = new File(AlbumPaths.characterDir(), "SAVE_IMG_1.mp4");
        // A one-byte file is enough: ShadowMediaPlayer takes the 1000 ms duration from the media
        // info registered for this path, not from the bytes.
        Files.write(video.toPath(), new byte[]{0});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppLocalFileModel work = new AppLocalFileModel();
        work.path = video.getAbsolutePath();
        work.time = new Date();
        work.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); // its first frame: a video
        LocalResourceState.getInstance().setLocalFiles(new ArrayList<>(Arrays.asList(work)));
        // WorkListActivity reads its file list and selected index from LocalResourceState, so both
        // are set before it is built.
        LocalResourceState.getInstance().setSelectedIndex(0);

        ActivityController<WorkListActivity> list = Robolectric.buildActivity(WorkListActivity.class).setup();
        // The first child of playerView is the cover, hidden while the video plays and shown again
        // on pause.
        View cover = ((ViewGroup) list.get().findViewById(R.id.playerView)).getChildAt(0);
        ServerRule.await(() -> cover.getVisibility() == View.GONE); // playing
        list.pause();
        assertEquals(View.VISIBLE, cover.getVisibility());
        list.resume();
        ServerRule.await(() -> cover.getVisibility() == View.GONE);
    }
}
