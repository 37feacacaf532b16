/*
 * Follows a pushed notification into the full-screen video page. tapNotification posts a
 * notification through PushRegistrar, takes the content PendingIntent of the latest one shown,
 * runs the routing activity on that intent, and builds the video page the router starts. The test
 * calls it twice: online, the page must close without any toast, and offline it must close with
 * the load-failed toast.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.dradera.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.push.PushRegistrar;

/** The full-screen video page, opened by a pushed notification's link. */
@RunWith(RobolectricTestRunner.class)
public class FullVideoTransitActivityTest {

    private static FullVideoTransitActivity tapNotification() {
        PushRegistrar.showNotification(App.getContext(), "m1", "看视频", "领福利",
                "https://com.album.xuancai/ad?mold=fullVideo&pid=945000801&type=csj");
        // The last notification in the list is the one just posted; an earlier one from the first
        // call in this test may still be there.
        List<Notification> shown = shadowOf((NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // getSavedIntent gives the intent wrapped in the PendingIntent, which is what a tap on the
        // notification would deliver.
        Intent landing = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        // The router reads the link and must start the video page, which the class name check
        // below confirms.
        TranslucentForLoginActivity router = Robolectric.buildActivity(TranslucentForLoginActivity.class, landing).setup().get();
        Intent intent = shadowOf(router).getNextStartedActivity();
        assertEquals(FullVideoTransitActivity.class.getName(), intent.getComponent().getClassName());
        FullVideoTransitActivity page = Robolectric.buildActivity(FullVideoTransitActivity.class, intent).setup().get();
        // Idling lets the page load and show its video before the test checks whether it has
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theVideoIsShownAndThePageClosesAndOfflineItSaysTheLoadFailed() {
        FullVideoTransitActivity page = tapNotification();
        assertTrue(page.isFinishing());
        assertEquals(View.VISIBLE, page.progressBar.getVisibility()); // closed by the cached video's show, not before loading
        // Online, no toast has been shown at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With no active network, the second tap's page fails its load but still finishes.
        shadowOf((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(tapNotification().isFinishing());
        assertEquals("加载失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
