/*
 * Drives the function-guide popup activity through Robolectric and checks its texts, its action
 * button and its close button. Each case sets the activity's static menuWrap (and gotoClass in
 * open) before building the activity, because the activity reads them when it starts. A primary
 * goto_url on the /ad path keeps the page open and shows an overlay for three seconds. Any other
 * link starts gotoClass with the link and finishes the page. A menu with no items finishes the
 * page during setup.
 */
package com.dradera.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.activitys.RewardVideoTransitActivity;
import com.dradera.menu.model.NewMenuModel;
import com.dradera.menuwrap.bean.MenuWrap;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ServerRule;

/** The function-guide popup, started directly with a menu item of its own. */
@RunWith(RobolectricTestRunner.class)
public class UserPresentDialogActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds one menu item from JSON, then runs the activity through create, start and resume with
     * setup(). gotoUrl and tags are pasted into the JSON unescaped, so they must not contain
     * quotes or backslashes. The two extras carry values equal to their keys.
     */
    private static UserPresentDialogActivity open(String gotoUrl, String tags) {
        UserPresentDialogActivity.menuWrap = new MenuWrap("function_guide", new Gson().fromJson(
                "{\"group_title\":\"guide\",\"items\":[{\"primary\":{\"title\":\"立即检测\",\"goto_url\":\"" + gotoUrl
                        + "\",\"tags\":\"" + tags + "\"},\"secondary\":{\"title\":\"网络检测\"}}]}", NewMenuModel.class));
        UserPresentDialogActivity.gotoClass = RewardVideoTransitActivity.class;
        Intent intent = UserPresentDialogActivity.createIntent(RuntimeEnvironment.getApplication())
                .putExtra("functionguide_pop_show", "functionguide_pop_show").putExtra("functionguide_pop_click", "functionguide_pop_click");
        return Robolectric.buildActivity(UserPresentDialogActivity.class, intent).setup().get();
    }

    /**
     * Throws if the id is missing from the layout or its view is not a TextView.
     */
    private static String text(UserPresentDialogActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anAdLinkRunsTheThreeSecondOptimisationAndOnlyTheCloseTagShowsClose() {
        // Uses the ad link with the tag "close", so the close button is expected to be visible
        // from the start.
        UserPresentDialogActivity page = open("https://com.album.xuancai/ad?pid=945000901", "close");
        assertEquals("流量开启中", text(page, R.id.title));
        assertEquals("注意可能产生流量费", text(page, R.id.status));
        assertEquals("警告：网络检测", text(page, R.id.warning));
        assertEquals("立即检测", text(page, R.id.action_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.close_button).getVisibility());

        page.findViewById(R.id.action_title).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.overlay_view).getVisibility());
        // The main looper runs 2900 ms of posted work, and the overlay is still up. The next 100
        // ms bring the total to 3000 ms and hide it, so the switch falls between 2.9 s and 3 s
        // after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, page.findViewById(R.id.overlay_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, page.findViewById(R.id.overlay_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_container).getVisibility());
        assertEquals("已优化", text(page, R.id.status));
        // After the optimisation the page stays open; only the close button finishes it.
        assertFalse(page.isFinishing());

        page.findViewById(R.id.close_button).performClick();
        assertTrue(page.isFinishing());

        // Opens a second page with the same link but empty tags. This replaces the static menuWrap
        // and shows that the close button depends on the tag, not on the link.
        assertEquals(View.GONE, open("https://com.album.xuancai/ad?pid=945000901", "").findViewById(R.id.close_button).getVisibility());
    }

    @Test
    public void anyOtherLinkOpensTheTargetPageWithIt() {
        UserPresentDialogActivity page = open("https://com.album.xuancai/reward_video?pid=945000902", "");
        page.findViewById(R.id.action_title).performClick();

        // The intent the click started, which Robolectric records instead of launching it.
        Intent target = shadowOf(page).getNextStartedActivity();
        assertEquals(RewardVideoTransitActivity.class.getName(), target.getComponent().getClassName());
        // The goto_url is passed through unchanged under the extra "gotoUrl".
        assertEquals("https://com.album.xuancai/reward_video?pid=945000902", target.getStringExtra("gotoUrl"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMenuWithoutItemsClosesAtOnce() {
        // Sets only menuWrap, not gotoClass, and the intent carries no extras. An empty item list
        // is enough to make the page finish.
        UserPresentDialogActivity.menuWrap = new MenuWrap("function_guide",
                new Gson().fromJson("{\"group_title\":\"guide\",\"items\":[]}", NewMenuModel.class));
        assertTrue(Robolectric.buildActivity(UserPresentDialogActivity.class,
                UserPresentDialogActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get().isFinishing());
    }
}
