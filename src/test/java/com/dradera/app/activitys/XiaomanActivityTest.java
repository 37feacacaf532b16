/*
 * Tests the campaign page and the calls its web callback makes back into the app. The page is
 * reached through SchemeRouter from a main screen set up by the splash tests. One call opens an
 * edit-task link that returns to the main screen; another asks for a rewarded video whose transit
 * page reports the outcome. Each screen the app starts is built from its recorded intent, as the
 * system would start it.
 */
package com.dradera.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dradera.app.App;
import com.dradera.app.model.TabModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.cache.XiaomanTaskManager;
import app.util.SchemeRouter;
import stubserver.ServerRule;

/** The campaign page, opened by a campaign link on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class XiaomanActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static XiaomanActivity openCampaign(MainDyActivity main) {
        // Earlier starts are cleared so that the next started activity is the one this link opens.
        shadowOf(main).clearNextStartedActivities();
        // Routes an action link through the router as a tapped link would be.
        SchemeRouter.getInstance().handle(main, "https://com.album.xuancai/action?place_id=P7", null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(XiaomanActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XiaomanActivity.class, intent).setup().get();
    }

    /** The campaign asks for a rewarded video; the page it opens is run as the system would run it. */
    private static RewardVideoTransitActivity playVideo(XiaomanActivity campaign, String requestId) {
        // The requestId in the JSON comes back in the campaign fragment's recorded video state, as
        // close:r1 shows in the second test.
        campaign.campaignFragment.callback.showAd("{\"requestId\":\"" + requestId + "\",\"adType\":\"1\",\"pid\":\"945000901\"}");
        Intent intent = shadowOf(campaign).getNextStartedActivity();
        assertEquals(RewardVideoTransitActivity.class.getName(), intent.getComponent().getClassName());
        RewardVideoTransitActivity page = Robolectric.buildActivity(RewardVideoTransitActivity.class, intent).setup().get();
        // Runs the transit page's posted work, so the page has finished and set its result by the
        // time it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void anEditTaskLinkGoesToTheTaskManagerAndTheMainScreenOpensOnItsFindTab() throws Exception {
        MainDyActivity main = SplashActivityTest.startThroughConsent();
        XiaomanActivity campaign = openCampaign(main);

        // The second argument is what the task manager keeps as its title.
        campaign.campaignFragment.callback.openPage("{\"linkUrl\":\"https://com.album.xuancai/task?type=edit&xmTaskData=T9\"}", "P7");
        Intent next = shadowOf(campaign).getNextStartedActivity();
        assertEquals(MainDyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T9", XiaomanTaskManager.getInstance().getTaskData()); // what the success page syncs once the work is saved
        assertEquals("P7", XiaomanTaskManager.getInstance().getTitle()); // where its guide leads back to

        // Delivered by hand, because Robolectric does not route a new intent to the running main
        // screen on its own.
        main.onNewIntent(next); // the main screen is single-task: it gets the intent
        TabModel selected = main.tabs.get(main.selectedIndex);
        // The selected tab is identified by its menu's first item, whose link points at the find
        // tab.
        assertTrue(selected.menuModel.items.get(0).primary.goto_url.startsWith("https://com.album.xuancai/tab?type=find"));
    }

    @Test
    public void aRewardedVideoItAsksForIsWatchedAndItsCloseAfterTheRewardIsReportedBack() throws Exception {
        XiaomanActivity campaign = openCampaign(SplashActivityTest.startThroughConsent());
        RewardVideoTransitActivity page = playVideo(campaign, "r1");

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("close:r1", campaign.campaignFragment.lastVideoState); // not a skip: the reward was verified
    }

    @Test
    public void withoutNetworkTheVideoFailsTwiceAndThePageClosesWithoutTheReward() throws Exception {
        XiaomanActivity campaign = openCampaign(SplashActivityTest.startThroughConsent());
        // A null active network is how Robolectric's connectivity shadow reports no connection.
        shadowOf((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RewardVideoTransitActivity page = playVideo(campaign, "r2");

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The failed attempts leave this toast, and the canceled result means the campaign gets no
        // reward.
        assertEquals("网络错误，请重试", ShadowToast.getTextOfLatestToast());
    }
}
