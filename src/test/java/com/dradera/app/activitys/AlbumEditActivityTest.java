/*
 * Drives the person-swap editor end to end under Robolectric, starting from the scanning screen.
 * openEditor fills the shared LocalResourceState singleton with a template, a source type and a
 * photo, runs AlbumScanningActivity until it finishes, and builds the editor on the intent that
 * screen started. Tests then save and check three things: the file written under the works folder,
 * the success page started, and what ServerRule's server recorded. The cases are a still template
 * saved as PNG, an animated template saved as GIF, a bad cached zip, a GIF that cannot be written,
 * a save before any template loaded, and an ad template unlocked by a reward video.
 */
package com.dradera.app.activitys;

import static com.dradera.app.activitys.Waits.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.album.xuancai.R;
import com.blankj.utilcode.util.FileIOUtils;
import com.dradera.app.App;
import com.dradera.app.FreshProcess;
import com.dradera.app.model.LocalDataModel;
import com.dradera.app.view.sticker.StickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import app.cache.EffectManager;
import app.cache.LocalResourceState;
import app.cache.TemplateRecordCache;
import app.core.main.config.MenuDataManager;
import app.support.handshake.HandshakeManager;
import app.util.AlbumPaths;
import common.util.JsonUtil;
import stubserver.ServerRule;

/** The person-swap editor, opened by the scanning screen on the material it made from a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumEditActivityTest {
    /**
     * The editor's HTTP calls go to ServerRule's server, whose records(name) lists are read below
     * to check what the editor reported after a save.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Uses me.png; a test that needs a second, distinct work passes another photo name to the
     * overload below.
     */
    private AlbumEditActivity openEditor(String channelId, String templateId) throws Exception {
        return openEditor(channelId, templateId, "me.png");
    }

    /**
     * The state is filled before the scanning screen is built because that screen is built with no
     * intent, so only this shared state tells it which template and photo to work on.
     */
    private AlbumEditActivity openEditor(String channelId, String templateId, String photoName) throws Exception {
        LocalResourceState.getInstance().setMould(EditTestSupport.template(channelId, templateId));
        LocalResourceState.getInstance().setSourceType(2); // as a work's edit button sets it
        File photo = PhotoTestSupport.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/" + photoName));
        LocalResourceState.getInstance().setUrl(photo.getAbsolutePath());
        AlbumScanningActivity scanning = Robolectric.buildActivity(AlbumScanningActivity.class).setup().get();
        // getNextStartedActivity below takes the scanning screen's queued intent, so the scanning
        // screen must have finished, and so have started the editor, before it is read.
        runUntil(scanning::isFinishing);
        Intent intent = shadowOf(scanning).getNextStartedActivity();
        // Building the editor from the scanning screen's own intent hands it whatever extras that
        // screen put on it.
        AlbumEditActivity editor = Robolectric.buildActivity(AlbumEditActivity.class, intent).setup().get();
        StickerView stickers = editor.findViewById(R.id.stickerView);
        runUntil(() -> stickers.getDecalImageGroupList().size() == 1); // the material is the first person
        return editor;
    }

    /**
     * DOWN and UP at the same point and the same time, with no MOVE between, so the view sees a
     * click with no drag; x and y are in the view's own coordinates.
     */
    private static void tap(StickerView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Polls for up to 120 with Waits.runUntil until the editor has started an activity. It then
     * asserts that activity is the success page and that LocalResourceState's title holds an
     * existing file under the works folder, and returns that path so callers can check its format
     * and content.
     */
    private static String savedAndShown(AlbumEditActivity editor) throws Exception {
        // peek rather than get, so the intent stays queued for the class check on the next line.
        runUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 120);
        assertEquals(AlbumSuccessActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        String saved = LocalResourceState.getInstance().getTitle();
        assertTrue(saved, saved.startsWith(AlbumPaths.characterWorksDirPath()) && new File(saved).isFile());
        return saved;
    }

    @Test
    public void aDuplicatedPersonIsSavedIntoAPngTheServerHearsOfAndTheSuccessPageShows() throws Exception {
        AlbumEditActivity editor = openEditor("1", "1001");
        StickerView stickers = editor.findViewById(R.id.stickerView);
        StickerView.DecalImageGroup person = stickers.getDecalImageGroupList().get(0);
        // The top-left and top-right corners of the person's bitmap, in bitmap coordinates; for a
        // 100-pixel-wide bitmap this is {0, 0, 100, 0}.
        float[] corners = {0, 0, person.bitmap.getWidth(), 0};
        // mapPoints rewrites the array in place into view coordinates, so with a scale of 2 and a
        // shift of (10, 10) the top-right pair becomes (210, 10), which is where the duplicate
        // button is tapped.
        person.matrix.mapPoints(corners);
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f); // selects it: its frame shows
        assertTrue(editor.findViewById(R.id.stickerFrame).isShown());
        tap(stickers, corners[2], corners[3]); // the frame's duplicate button
        // The duplicate is a second decal group next to the original.
        assertEquals(2, stickers.getDecalImageGroupList().size());

        editor.findViewById(R.id.ivSave).performClick();
        String saved = savedAndShown(editor);

        assertTrue(saved.endsWith(".png"));
        // stickerViewCopy must also hold both groups after the save, the duplicate included, not
        // only the visible sticker view.
        assertEquals(2, ((StickerView) editor.findViewById(R.id.stickerViewCopy)).getDecalImageGroupList().size());
        // At least one red pixel in the decoded PNG shows the person layer, not only the template,
        // reached the file.
        assertTrue(EditTestSupport.redPixels(BitmapFactory.decodeFile(saved)) > 0);
        // The template_save report arrives asynchronously after the save, so its first record is
        // read only once the list is non-empty.
        runUntil(() -> !server.server.records("template_save").isEmpty());
        assertEquals("1001", server.server.records("template_save").get(0).get("template_id"));
    }

    @Test
    public void anAnimatedTemplateFromItsZipIsSavedAsAGifWithOneFramePerTemplateFrame() throws Exception {
        AlbumEditActivity editor = openEditor("1", "1012");
        // The save is clicked only once the editor reports it is animating, that is, once the
        // template's frames are playing.
        runUntil(() -> editor.animating);

        editor.findViewById(R.id.ivSave).performClick();
        String saved = savedAndShown(editor);

        assertTrue(saved.endsWith(".gif"));
        // getNumImages(true) makes the GIF reader scan the whole stream so it can count every
        // frame.
        ImageReader gif = ImageIO.getImageReadersByFormatName("gif").next();
        gif.setInput(ImageIO.createImageInputStream(new File(saved)));
        assertEquals(3, gif.getNumImages(true)); // background/ and foreground/ of the zip hold 3 frames each
        // Frame size is checked on the first and the last frame.
        assertEquals(510, gif.read(0).getWidth());
        assertEquals(680, gif.read(2).getHeight());
    }

    /** A GIF's frame count. */
    private static int gifFrames(String path) throws Exception {
        ImageReader gif = ImageIO.getImageReadersByFormatName("gif").next();
        gif.setInput(ImageIO.createImageInputStream(new File(path)));
        return gif.getNumImages(true);
    }

    /** Template 1012's zip as the editor keeps it once downloaded, here with this many frames in each layer. */
    private static void cachedAnimation(int frames) throws Exception {
        // The zip is written where the editor looks for template 1012's zip, so it is used as
        // already downloaded. ImageIO.write leaves the stream open, so each PNG lands in the
        // current entry and the next putNextEntry can follow; frames = 10 gives 20 blank 30×40
        // entries, frame_1 to frame_10 in each layer.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(AlbumPaths.backgroundResourceDirAbsolutePath(), "tpl_anim.zip")))) {
            for (String layer : new String[]{"background", "foreground"}) {
                for (int i = 1; i <= frames; i++) {
                    zip.putNextEntry(new ZipEntry(layer + "/frame_" + i + ".png"));
                    ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_ARGB), "png", zip);
                }
            }
        }
    }

    @Test
    public void aLongAnimationSavedWhileTheEncoderLagsBehindKeepsEveryFrame() throws Exception {
        cachedAnimation(10); // more frames than the frame cache holds (7)
        AlbumEditActivity editor = openEditor("1", "1012");
        runUntil(() -> editor.animating);
        // A task blocking on this latch occupies the editor's executor, so frames captured during
        // the save have to wait behind it.
        CountDownLatch encoderBusy = new CountDownLatch(1);
        editor.executor.submit(() -> {
            encoderBusy.await(); // the encoder still at work on an earlier frame
            return null;
        });

        editor.findViewById(R.id.ivSave).performClick();
        // The main looper runs ten seconds of virtual time while the executor is still blocked, so
        // frames pile up before any can be encoded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // ten capture intervals
        // Releasing the latch lets the waiting work run; all ten frames must reach the GIF even
        // though fewer fit in the frame cache.
        encoderBusy.countDown();

        assertEquals(10, gifFrames(savedAndShown(editor)));
    }

    @Test
    public void aCachedZipThatCannotBeUnzippedLeavesTheTemplateOnItsBackground() throws Exception {
        // A text file under the zip's name, so the editor finds a cached zip but cannot unzip it.
        FileIOUtils.writeFileFromString(new File(AlbumPaths.backgroundResourceDirAbsolutePath(), "tpl_anim.zip"), "not a zip");
        AlbumEditActivity editor = openEditor("1", "1012");
        runUntil(() -> editor.progressDialog != null && !editor.progressDialog.isShowing()); // the unzip has ended
        Waits.quiet();

        assertEquals("1012", editor.currentTemplate.getTemplate_id()); // not swapped for another template
        assertFalse(editor.animating);
        assertTrue(editor.findViewById(R.id.ivBackground).isShown());
    }

    @Test
    public void aGifThatCannotBeWrittenEndsTheSaveWithAFailureNotice() throws Exception {
        AlbumEditActivity editor = openEditor("1", "1012");
        runUntil(() -> editor.animating);
        // A plain file is put where the works folder belongs, so the GIF's output file cannot be
        // created inside it.
        File works = new File(AlbumPaths.characterWorksDirPath());
        com.blankj.utilcode.util.FileUtils.delete(works);
        FileIOUtils.writeFileFromString(works, ""); // the works folder cannot be written into

        editor.findViewById(R.id.ivSave).performClick();
        // The failure notice can take up to the same 120 as a successful save.
        runUntil(() -> "保存失败!".equals(ShadowToast.getTextOfLatestToast()), 120);

        // After a failed write the progress dialog is gone, the encoder field is cleared to null,
        // and no activity was started.
        assertFalse(editor.progressDialog.isShowing());
        assertNull(editor.gifEncoder);
        assertNull(shadowOf(editor).getNextStartedActivity()); // no success page
    }

    @Test
    public void savingFromTheExitDialogBeforeAnyTemplateHasLoadedSavesNothing() throws Exception {
        System.setProperty("app.server.url", "http://127.0.0.1:1"); // the template request fails
        // With no mould the editor must request its template from the server by resource key and
        // type, and that request fails.
        LocalResourceState.getInstance().setMould(null);
        LocalResourceState.getInstance().setResourceKey("1");
        LocalResourceState.getInstance().setResourceType("1");
        AlbumEditActivity editor = Robolectric.buildActivity(AlbumEditActivity.class).setup().get();
        runUntil(() -> "模板加载失败，请重试~".equals(ShadowToast.getTextOfLatestToast()));

        // Back opens the exit dialog; its confirm button is the save choice.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick(); // 保存
        // Runs whatever the confirm click posted to the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // With no template loaded, confirming save leaves currentTemplate null, keeps the editor
        // open and never creates a progress dialog.
        assertNull(editor.currentTemplate);
        assertFalse(editor.isFinishing());
        assertNull(editor.progressDialog);
    }

    /** How many works mine.json, the works' store, holds. */
    private static int worksStored() {
        // readFile2String gives null when mine.json does not exist yet, which counts as zero
        // works; otherwise it is the length of the stored LocalDataModel array.
        String json = FileIOUtils.readFile2String(new File(AlbumPaths.backgroundDirPath(), "mine.json"));
        return json == null ? 0 : JsonUtil.getGson().fromJson(json, LocalDataModel[].class).length;
    }

    @Test
    public void anAdTemplateIsSavedOnlyAfterItsRewardVideoAndThenFreelyThatDayAfterARestart() throws Exception {
        // Records effect "4" as unlocked now; after the restart isEffectValid("4") must still
        // hold.
        EffectManager.getInstance().recordEffect("4", System.currentTimeMillis()); // as the effect tab's unlock does
        HandshakeManager.getInstance().start(); // brings the menus: the unlock video of "换背景"
        ServerRule.await(() -> MenuDataManager.getInstance().getMenuData() != null);
        AlbumEditActivity editor = openEditor("1", "1011"); // is_ad 1

        editor.findViewById(R.id.ivSave).performClick();
        // On an ad template the save first asks in a dialog; confirming starts the reward video
        // for result with request code 10001.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult video = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(10001, video.requestCode);
        assertEquals(RewardVideoTransitActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // Before the video has paid out, template 1011 is not yet among the recent templates.
        assertFalse(TemplateRecordCache.getInstance().isRecent("1011"));

        RewardVideoTransitActivity page = Robolectric.buildActivity(RewardVideoTransitActivity.class, video.intent).setup().get();
        runUntil(page::isFinishing); // the stand-in's video: shown, watched, reward verified, closed
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The video page's result code and intent are fed back to the editor as the result for the
        // same request, which lets the save go ahead.
        shadowOf(editor).receiveResult(video.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(savedAndShown(editor).endsWith(".png"));
        // The work is added to mine.json asynchronously, so the count is polled rather than read
        // once.
        runUntil(() -> worksStored() == 1);

        // A new process over the same files and preferences: the App reads its stores back.
        new FreshProcess().onSetupApplicationState();
        App.getInstance().onCreate();
        HandshakeManager.getInstance().start();
        ServerRule.await(() -> MenuDataManager.getInstance().getMenuData() != null);
        AlbumEditActivity again = openEditor("1", "1011", "me2.png"); // another photo: another work

        again.findViewById(R.id.ivSave).performClick(); // unlocked today: no video asked
        savedAndShown(again);
        assertTrue(EffectManager.getInstance().isEffectValid("4"));
        // Two works: the first read back from mine.json after the restart, plus the new one.
        runUntil(() -> worksStored() == 2);
    }
}
