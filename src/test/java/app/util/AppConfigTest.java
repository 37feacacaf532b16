/*
 * Checks the channel's lifecycle: with nothing saved, loadChannel gives defaultChannel and reports
 * nothing saved; after saveChannel, a reload gives the saved value and reports it saved; after
 * clearChannelCache, a reload falls back to the default. Each check reads the channel only after a
 * fresh loadChannel.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradera.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void aSavedChannelWinsOverTheDefaultUntilCleared() {
        AppConfig.loadChannel(App.getContext());
        assertEquals(AppConfig.defaultChannel, AppConfig.getChannel());
        assertFalse(AppConfig.isChannelSaved());

        AppConfig.saveChannel("huawei");
        AppConfig.loadChannel(App.getContext());
        assertEquals("huawei", AppConfig.getChannel());
        assertTrue(AppConfig.isChannelSaved());

        AppConfig.clearChannelCache();
        AppConfig.loadChannel(App.getContext());
        assertEquals(AppConfig.defaultChannel, AppConfig.getChannel());
    }
}
