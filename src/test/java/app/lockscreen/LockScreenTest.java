/*
 * Tests the lock-screen receiver that the app registers during start-up. Tests send screen
 * broadcasts and read the activities the receiver starts. They cover the lock page with its time,
 * date and battery, limited in frequency by the LOCK_SCREEN_TIME preference, and the unlock page
 * and its video link. With the app in the background, they also cover the daily template popup and
 * its share and replace actions. After every broadcast the main looper is idled, so the receiver
 * has run before anything is checked.
 */
package app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.activitys.AlbumLocalActivity;
import com.dradera.app.activitys.FullVideoTransitActivity;
import com.dradera.app.activitys.LockScreenTemplateActivity;
import com.dradera.app.activitys.SplashActivityTest;
import com.dradera.app.activitys.Waits;
import com.dradera.lockscreen.NewLockScreenActivity;
import com.dradera.lockscreen.UserPresentDialogActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import app.cache.LocalResourceState;
import app.util.AlbumPaths;
import common.util.PrefStore;
import stubserver.ServerRule;

/**
 * The lock-screen receiver the app registers at its start, driven by screen broadcasts, and the
 * pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling delivers the broadcast and runs whatever the receiver posts, so nextStarted can
        // see the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Pops the oldest activity start recorded on the application, or returns null when there
        // is none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The main screen is up (the receiver registered) and has gone to the background. */
    private void startThenLeaveTheApp() throws Exception {
        SplashActivityTest.startThroughConsent();
        // Drops the starts made during the splash, so later checks see only what the receiver
        // starts.
        shadowOf(app).clearNextStartedActivities();
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The activity manager now reports only this app's process, marked as cached.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /** Screen off, then unlock: the day's template popup of the server's lock_template menu. */
    private LockScreenTemplateActivity unlockToTemplatePopup() throws Exception {
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_USER_PRESENT);
        final Intent[] popup = new Intent[1];
        // The assignment inside the lambda keeps the intent popped by the successful poll, since a
        // popped start cannot be read twice.
        ServerRule.await(() -> (popup[0] = nextStarted()) != null);
        assertEquals(LockScreenTemplateActivity.class.getName(), popup[0].getComponent().getClassName());
        LockScreenTemplateActivity page = Robolectric.buildActivity(LockScreenTemplateActivity.class, popup[0]).setup().get();
        assertEquals("今日表情", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlContent).getVisibility());
        // The popup's template comes from channel 2.
        assertEquals("2", page.template.getChannel_id());
        return page;
    }

    @Test
    public void screenOnOpensTheLockPageWithTimeAndBatteryAsOftenAsTheConfigSays() throws Exception {
        SplashActivityTest.startThroughConsent();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 15);

        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_SCREEN_ON);
        Intent opened = nextStarted();
        assertEquals(NewLockScreenActivity.class.getName(), opened.getComponent().getClassName());
        // The clock is read before and after building the page; accepting either reading covers a
        // minute boundary passing in between.
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        NewLockScreenActivity page = Robolectric.buildActivity(NewLockScreenActivity.class, opened).setup().get();
        String after = new SimpleDateFormat("HH:mm").format(new Date());
        String time = ((TextView) page.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time, time.equals(before) || time.equals(after));
        String date = ((TextView) page.findViewById(R.id.tv_date)).getText().toString();
        // The date must be month and day marked with 月 and 日, then 星期 and one weekday character.
        assertTrue(date, date.matches(new SimpleDateFormat("MM月dd日").format(new Date()) + "星期[一二三四五六日]"));
        assertEquals(15, ((ProgressBar) page.findViewById(R.id.pb_battery)).getProgress());
        // A later battery broadcast at level 14 must update the percentage text of the open page.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 14));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14%", ((TextView) page.findViewById(R.id.tv_battery)).getText().toString());

        // Lock_ShowAdTime {"show":30}: not again within 30 minutes of the last page
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_SCREEN_ON);
        // Screen-on right after the page was shown starts nothing.
        assertNull(nextStarted());
        // Moving the last shown time 31 minutes back puts it past the 30-minute limit, so the next
        // screen-on opens the page again.
        PrefStore.getInstance().putLong("LOCK_SCREEN_TIME", System.currentTimeMillis() - 31 * 60 * 1000L);
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_SCREEN_ON);
        assertEquals(NewLockScreenActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the page closes itself after a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnlockSoonAfterTheLockPageOpensTheUnlockPageWhoseActionPlaysTheVideo() throws Exception {
        SplashActivityTest.startThroughConsent();
        shadowOf(app).clearNextStartedActivities();
        PrefStore.getInstance().putLong("LOCK_SCREEN_TIME", System.currentTimeMillis()); // Lock_ShowAdTime: not again yet

        send(Intent.ACTION_SCREEN_OFF);
        // Here the process was not marked as cached, and the unlock opens
        // UserPresentDialogActivity.
        send(Intent.ACTION_USER_PRESENT);
        Intent opened = nextStarted();
        assertEquals(UserPresentDialogActivity.class.getName(), opened.getComponent().getClassName());
        UserPresentDialogActivity page = Robolectric.buildActivity(UserPresentDialogActivity.class, opened).setup().get();
        assertEquals("functionguide_pop_click", page.clickEvent);
        assertEquals("立即加速", ((TextView) page.findViewById(R.id.action_title)).getText().toString());

        page.findViewById(R.id.action_title).performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(FullVideoTransitActivity.class.getName(), video.getComponent().getClassName());
        // The action starts FullVideoTransitActivity, carrying the full_video link in the gotoUrl
        // extra.
        assertEquals("https://com.album.xuancai/full_video?pid=945000901&type=csj", video.getStringExtra("gotoUrl"));
    }

    @Test
    public void unlockOutsideTheAppShowsTheTemplatePopupOnceADayAndItsShareSendsTheTemplate() throws Exception {
        startThenLeaveTheApp();
        final LockScreenTemplateActivity page = unlockToTemplatePopup();

        page.findViewById(R.id.tvShare).performClick();
        // The shared image is a PNG in the share folder, named from the template's img1.
        final File shared = new File(AlbumPaths.shareDirPath(), AlbumPaths.shareImageName(page.template.getImg1()) + ".png");
        // The share finishes in the background, and the page finishing marks its end.
        ServerRule.await(() -> page.isFinishing());
        ShareAction share = ShareAction.getLast();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        // The last recorded ShareAction must go to WeChat, with the saved file as its image.
        assertEquals(shared, ((UMImage) share.getMedia()).getSource());
        assertTrue(shared.length() > 0);
        assertEquals("分享成功啦~", ShadowToast.getTextOfLatestToast());

        // the same tag is not shown again today
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_USER_PRESENT);
        // Lets pending work settle, so a missing popup is not just a late one.
        Waits.quiet();
        assertNull(nextStarted());
    }

    @Test
    public void replacingWithMyPhotoOpensTheAlbumWithThePopupsTemplate() throws Exception {
        startThenLeaveTheApp();
        LockScreenTemplateActivity page = unlockToTemplatePopup();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        page.findViewById(R.id.tvConfirm).performClick();
        assertEquals(AlbumLocalActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Replacing hands the popup's own template to LocalResourceState with selected index -1
        // and closes the popup.
        assertEquals(page.template, LocalResourceState.getInstance().getMould());
        assertEquals(-1, LocalResourceState.getInstance().getSelectedIndex());
        assertTrue(page.isFinishing());
    }
}
