/*
 * Runs the tourist login against the stub server and checks three things: the uid and token can be
 * read back by a newly built UserSession, and the templates that load afterwards start with ID
 * "1001".
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.manager.UserSession;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MenuManagerTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void touristLoginKeepsUidAndTokenThenLoadsTemplates() throws Exception {
        MenuManager.ensureLogin();
        ServerRule.await(() -> !MenuManager.getTemplates().isEmpty());

        UserSession restarted = new UserSession();
        assertEquals("100001", restarted.getUid());
        assertFalse(restarted.getToken().isEmpty());
        assertEquals("1001", MenuManager.getTemplateItems().get(0).getTemplate_id());
    }
}
