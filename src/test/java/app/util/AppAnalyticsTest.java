/*
 * Checks that AppAnalytics holds tracked events in its static events list and uploads them as one
 * batch once six distinct ones are held, which empties the list.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AppAnalyticsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void sixNewEventsAreUploadedAsOneBatch() throws Exception {
        for (int i = 1; i <= 5; i++) {
            AppAnalytics.trackByIds("100" + i, "1", "show", 2);
        }
        // Id 1001 is already held, so the repeat is not added and five events remain.
        AppAnalytics.trackByIds("1001", "1", "show", 2);
        assertEquals(5, AppAnalytics.events.size());

        // The sixth distinct id triggers the upload. The last record is this event, with its tab
        // place 2 sent as the string "2".
        AppAnalytics.trackByIds("1006", "1", "show", 2);
        ServerRule.await(() -> server.server.records("analytics").size() == 6);
        assertTrue(AppAnalytics.events.isEmpty());
        assertEquals("1006", server.server.records("analytics").get(5).get("template_id"));
        assertEquals("2", server.server.records("analytics").get(5).get("tab_place"));
    }
}
