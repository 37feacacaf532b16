/*
 * Checks SchemeRouter.handle against a live WebActivity. Each link in a table must be handled and
 * must start its expected activity for result with request code 10001. Unknown paths, an
 * unsupported ad kind, a bare app scheme, a foreign scheme and an empty string must start nothing.
 * A link ending in .apk starts no activity but queues one request with DownloadManager.
 */
package app.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import com.dradera.app.activitys.ChatPageActivity;
import com.dradera.app.activitys.FullVideoTransitActivity;
import com.dradera.app.activitys.MainDyActivity;
import com.dradera.app.activitys.MinProgramWebActivity;
import com.dradera.app.activitys.RewardVideoTransitActivity;
import com.dradera.app.activitys.WebActivity;
import com.dradera.app.activitys.XiaomanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    private final SchemeRouter router = SchemeRouter.getInstance();

    /**
     * A fully set-up activity serves as the caller, and its shadow records each start instead of
     * launching anything.
     */
    private Activity openPage() {
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    @Test
    public void eachSchemeOpensItsScreen() {
        Activity page = openPage();
        // Each row pairs a link with the activity class it must open; a plain web page falls
        // through to WebActivity.
        Object[][] links = {
                {"https://com.album.xuancai/chat?channel_id=3&title=Hi", ChatPageActivity.class},
                {"com.album.xuancai://applets?url=https%3A%2F%2Fdocs.example%2Fgame", MinProgramWebActivity.class},
                {"https://com.album.xuancai/main", MainDyActivity.class},
                {"https://com.album.xuancai/ad?mold=video", RewardVideoTransitActivity.class},
                {"https://com.album.xuancai/ad?mold=fullVideo", FullVideoTransitActivity.class},
                {"https://com.album.xuancai/action?place_id=9", XiaomanActivity.class},
                {"https://com.album.xuancai/reward_video", RewardVideoTransitActivity.class},
                {"https://docs.example/page.html", WebActivity.class},
        };
        for (Object[] link : links) {
            // handle must return true for every row; null is passed as its third argument.
            assertTrue(router.handle(page, (String) link[0], null));
            // Each call consumes one recorded start, so every row checks only the start its own
            // link made.
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            // The link serves as the failure message, so a mismatch names its row.
            assertEquals((String) link[0], ((Class<?>) link[1]).getName(), started.intent.getComponent().getClassName());
            assertEquals(10001, started.requestCode);
        }
    }

    @Test
    public void unknownLinkOpensNothingAndApkDownloads() {
        Activity page = openPage();
        for (String link : new String[]{"https://com.album.xuancai/nothing?x=1", "https://com.album.xuancai/ad?mold=banner",
                "com.album.xuancai://", "weird-scheme:somewhere", ""}) {
            router.handle(page, link, null);
            // A null next start means the link launched nothing; the link is again the failure
            // message.
            assertNull(link, shadowOf(page).getNextStartedActivityForResult());
        }
        // Taken as a download because it ends in .apk, and it must still start no activity.
        router.handle(page, "https://download.example/app/xuancai.apk", null);
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is expected, because none of the links before it queued a download.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }
}
