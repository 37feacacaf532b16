package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.album.xuancai.R;
import com.dradera.app.App;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.cache.LocalResourceState;
import app.core.share.ShareImage;
import app.util.AlbumPaths;
import app.widget.image.GifEncoder;

/** The success page as an editor opens it on the saved work. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSuccessActivityTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static AlbumSuccessActivity open(File work) {
        LocalResourceState.getInstance().setTitle(work.getAbsolutePath());
        return Robolectric.buildActivity(AlbumSuccessActivity.class, new Intent(App.getContext(), AlbumSuccessActivity.class)).setup().get();
    }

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
        File png = new File(AlbumPaths.characterWorksDirPath1(), "SAVE_WORKS_IMG_a.png");
        Bitmap frame = Bitmap.createBitmap(51, 68, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(frame.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        File gif = new File(AlbumPaths.characterWorksDirPath1(), "SAVE_WORKS_IMG_b.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            GifEncoder encoder = new GifEncoder();
            encoder.start(out);
            encoder.addFrame(frame);
            encoder.addFrame(frame);
            encoder.finish();
        }

        AlbumSuccessActivity page = open(png);
        share(page, R.id.ivWechat, SHARE_MEDIA.WEIXIN, png, ShareImage.class);
        assertFalse(page.isFinishing());

        page = open(gif);
        share(page, R.id.ivWechat, SHARE_MEDIA.WEIXIN, gif, UMEmoji.class);
        share(page, R.id.ivFriends, SHARE_MEDIA.WEIXIN_CIRCLE, gif, ShareImage.class);
    }
}
