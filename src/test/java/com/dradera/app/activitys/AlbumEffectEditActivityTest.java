/*
 * Runs the face-fusion editor from the scanning screen: a face-swap template and a photo are put
 * in LocalResourceState, the scanning screen runs until it finishes, and the editor is built on
 * the intent it started. The first test polls until the editor's canvas shows red pixels, which
 * only the server's fused result has, then saves and checks the PNG under the works folder and the
 * template_used report. The second test starts the editor with no template while the server is
 * unreachable and checks that a save confirmed from the exit dialog neither saves nor leaves a
 * progress dialog showing.
 */
package com.dradera.app.activitys;

import static com.dradera.app.activitys.Waits.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.MouldListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.cache.LocalResourceState;
import app.util.AlbumPaths;
import stubserver.ServerRule;

/** The face-fusion editor, opened by the scanning screen once it has uploaded the face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumEffectEditActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * False for a null or non-bitmap drawable, so it can be polled until the fused image replaces
     * whatever the view showed first.
     */
    private static boolean showsTheFace(ImageView view) {
        Drawable shown = view.getDrawable();
        return shown instanceof BitmapDrawable && EditTestSupport.redPixels(((BitmapDrawable) shown).getBitmap()) > 0;
    }

    @Test
    public void theServersFusionOfTheFaceIntoTheTemplateShowsAndIsSavedWithItsUseReported() throws Exception {
        MouldListModel.Data.DataDTO template = EditTestSupport.template("3", "1016");
        LocalResourceState.getInstance().setMould(template);
        // The version is set to the channel name; the editor's title is checked against it after
        // it opens.
        LocalResourceState.getInstance().setVersion(template.getChannelName());
        LocalResourceState.getInstance().setSourceType(3); // a face-swap template's photo
        File photo = PhotoTestSupport.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/face.png"));
        // The face flow takes its photo from the local path, not the URL the person-swap flow
        // sets.
        LocalResourceState.getInstance().setLocalPath(photo.getAbsolutePath());
        AlbumScanningActivity scanning = Robolectric.buildActivity(AlbumScanningActivity.class).setup().get();
        runUntil(scanning::isFinishing);
        Intent intent = shadowOf(scanning).getNextStartedActivity();

        AlbumEffectEditActivity editor = Robolectric.buildActivity(AlbumEffectEditActivity.class, intent).setup().get();
        assertEquals(template.getChannelName(), ((TextView) editor.findViewById(R.id.tvTitle)).getText().toString());
        ImageView canvas = editor.findViewById(R.id.ivBackground);
        runUntil(() -> showsTheFace(canvas)); // the template alone has no red: the face came from the server

        editor.findViewById(R.id.ivSave).performClick();
        // The save is asynchronous, so the test waits for a started activity before checking it is
        // the success page.
        runUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(AlbumSuccessActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        String saved = LocalResourceState.getInstance().getTitle();
        assertTrue(saved, saved.startsWith(AlbumPaths.characterWorksDirPath()) && saved.endsWith(".png"));
        assertTrue(EditTestSupport.redPixels(BitmapFactory.decodeFile(saved)) > 0);
        // template_used is reported asynchronously; its first record must name template 1016.
        runUntil(() -> !server.server.records("template_used").isEmpty());
        assertEquals("1016", server.server.records("template_used").get(0).get("template_id"));
    }

    @Test
    public void savingFromTheExitDialogBeforeAnyTemplateHasLoadedSavesNothing() throws Exception {
        System.setProperty("app.server.url", "http://127.0.0.1:1"); // the template request fails
        LocalResourceState.getInstance().setMould(null);
        // Key "3" and type "2" tell the editor which template to request, since no mould is set.
        LocalResourceState.getInstance().setResourceKey("3");
        LocalResourceState.getInstance().setResourceType("2");
        AlbumEffectEditActivity editor = Robolectric.buildActivity(AlbumEffectEditActivity.class).setup().get();
        runUntil(() -> "加载模板失败，请重试~".equals(ShadowToast.getTextOfLatestToast()));

        // Here the exit dialog comes from the back icon's click rather than from onBackPressed.
        editor.findViewById(R.id.ivBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick(); // 保存

        assertFalse(editor.progressDialog != null && editor.progressDialog.isShowing()); // no endless spinner
        // A save with no template loaded does not finish the editor.
        assertFalse(editor.isFinishing());
    }
}
