/*
 * Runs the handshake against the stub server and checks what it leaves behind: values in
 * ConfigManager, menu data, and an OmcConfigEvent on the default EventBus, which onConfig catches.
 * The headers the handshake stored are then sent on a follow-up request parsed by
 * HandshakeResultParser, whose success fills fontGroups. A second handshake that returns the same
 * config must post an event that marks neither a change nor a first config. The test registers on
 * the bus itself, and @After unregisters it.
 */
package app.support.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradera.zlhttp.model.BaseModel;
import com.dradera.zlhttp.core.ZlRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.main.config.MenuDataManager;
import app.manager.ConfigManager;
import app.net.endpoints.ServerUrls;
import app.session.events.OmcConfigEvent;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class HandshakeManagerTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Holds the last event delivered to onConfig. It is null until one arrives and is set back to
     * null before the second handshake, so the await waits for a fresh event.
     */
    private OmcConfigEvent configEvent;
    /**
     * Set only by the follow-up request's success callback; the await polls it.
     */
    private BaseModel fontGroups;

    @Subscribe
    public void onConfig(OmcConfigEvent state) {
        configEvent = state;
    }

    @After
    public void unregister() {
        // Removes this instance from the bus after each test so that it receives nothing from
        // later tests.
        EventBus.getDefault().unregister(this);
    }

    /** The handshake goes out encrypted (ParamCodec) and its encrypted answer is read (ResponseDecryptor). */
    @Test
    public void encryptedHandshakeFillsTheConfig() throws Exception {
        // Registers before start, so the event the handshake posts cannot be missed.
        EventBus.getDefault().register(this);
        HandshakeManager.getInstance().start();
        ServerRule.await(() -> configEvent != null);

        assertEquals("{\"show\":30}", ConfigManager.getConfig("Lock_ShowAdTime"));
        assertNotNull(MenuDataManager.getInstance().getMenuData());
        assertTrue(configEvent.changed && configEvent.firstConfig);

        // The headers it brought open the endpoints that ask for the handshake.
        ZlRequest request = RequestFactory.create(ServerUrls.XuancaiUrls.getEndpoint210726Url());
        request.setHeaders(ConfigManager.getHeaders());
        // onFailure leaves fontGroups null, so a failed request means the await below never
        // succeeds.
        request.parse(BaseModel.class, new HandshakeResultParser<BaseModel>()).enqueue(new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                fontGroups = result;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        ServerRule.await(() -> fontGroups != null);

        // The same config again changes nothing, so the tabs are not rebuilt.
        configEvent = null;
        HandshakeManager.getInstance().start();
        ServerRule.await(() -> configEvent != null);
        assertFalse(configEvent.changed || configEvent.firstConfig);
    }
}
