/*
 * Checks the interstitials the main screen shows from the server's main_popup menu.
 * AdLauncher.lastPid holds the pid of the last ad requested, so each step resets it to null and
 * reads it after the launch or click. The first test expects ad 945000301 on the first launch and,
 * on a second launch the same day, no request but the always-on 302 pop-up instead. The second
 * test taps tabs and expects the interstitial on the third tap, as the server's tab count setting
 * decides.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.debug.ui.FindTabFragmentTest;
import app.ui.dialog.InterstitialAdDialog;
import lib.app.main.dialog.MenuAdDialog;
import sdk.core.ads.AdLauncher;
import stubserver.ServerRule;

/** The main screen's interstitials (the server's main_popup menu: an interstitial 301, then an always-on pop-up 302). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void eachLaunchAsksForTheFirstAdNotShownToday() throws Exception {
        // startThroughConsent goes through the splash consent so the menus have been loaded before
        // the main screen is built.
        SplashActivityTest.startThroughConsent(); // brings the menus
        // The reset keeps any request from the startup path out of this check.
        AdLauncher.lastPid = null;
        Robolectric.buildActivity(MainDyActivity.class).setup();
        assertEquals("945000301", AdLauncher.lastPid);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(FindTabFragmentTest.texts(interstitial.getWindow().getDecorView()).contains("广告 945000301"));
        // The dialog is closed with its × text. Both the dialog and the static showing flag must
        // be cleared afterwards.
        FindTabFragmentTest.click(interstitial.getWindow().getDecorView(), "×");
        assertFalse(interstitial.isShowing());
        assertFalse(InterstitialAdDialog.showing);

        // its show stored the wall-clock time (Calendar), which "today" is then told by the device clock
        SystemClock.setCurrentTimeMillis(Calendar.getInstance().getTimeInMillis());
        AdLauncher.lastPid = null;
        MainDyActivity later = Robolectric.buildActivity(MainDyActivity.class).setup().get();
        // On the second launch nothing is requested, because 301 was already shown today.
        assertNull(AdLauncher.lastPid);
        assertEquals("302", later.popupWraps.get(0).getCurrentItem().primary.id); // term=active: any day
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof MenuAdDialog && popup.isShowing());
        assertTrue(FindTabFragmentTest.texts(popup.getWindow().getDecorView()).contains("广告 945000302"));
    }

    @Test
    public void theTabInterstitialComesOnTheTapTheServerSets() throws Exception {
        MainDyActivity main = SplashActivityTest.startThroughConsent(); // Tab_AdCount 3
        // The taps alternate between tabs 1 and 2. Only the third tap, at i = 2, must request
        // 945000301, and the others must request nothing.
        int[] taps = {1, 2, 1, 2};
        for (int i = 0; i < taps.length; i++) {
            AdLauncher.lastPid = null;
            main.tabs.get(taps[i]).tabView.performClick();
            // Idling runs the work the tab click posted before lastPid is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tap " + (i + 1), i == 2 ? "945000301" : null, AdLauncher.lastPid);
        }
    }
}
