/*
 * Runs the handshake once per start call. It collects the device info and the session uid, encodes
 * and encrypts them into the body's data field, and posts them with a fixed appid and the
 * DeviceIdHelper version as key. On success it compares the reply with the stored config, saves
 * the params and headers in ConfigManager and the menus in MenuDataManager, and only then posts an
 * OmcConfigEvent.
 */
package app.support.handshake;

import com.dradera.menu.model.NewMenuDataModel;
import com.dradera.zlhttp.core.ZlRequest;
import com.google.gson.Gson;
import com.dradera.zlhttp.model.BaseModel;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import app.core.main.config.MenuDataManager;
import app.core.main.util.ParamCodec;
import app.login.manager.UserSession;
import app.manager.ConfigManager;
import app.net.endpoints.ServerUrls;
import app.session.events.OmcConfigEvent;
import app.util.CommonParams;
import app.util.DeviceIdHelper;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;

/**
 * The handshake: sends the device's parameters encrypted, receives (encrypted) the server config,
 * keeps its parameters in ConfigManager and its menus in MenuDataManager, and posts an OmcConfigEvent.
 */
public class HandshakeManager {
    private static HandshakeManager instance;

    public static synchronized HandshakeManager getInstance() {
        if (instance == null) {
            instance = new HandshakeManager();
        }
        return instance;
    }

    public void start() {
        Map<String, Object> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        Map<String, Object> body = new HashMap<>();
        // The parameters are encoded into one text first, and that text is then encrypted; the
        // result is the only device data in the body.
        body.put("data", ParamCodec.encrypt(ParamCodec.encodeParams(params)));
        body.put("appid", "20020");
        body.put("key", DeviceIdHelper.getInstance().getVersion());
        ZlRequest request = RequestFactory.create(ServerUrls.ApiUrls.getHandshakeUrl());
        request.setParams(body);
        request.parse(HandshakeModel.class, new HandshakeResultParser<HandshakeModel>()).enqueue(new ResponseCallback<HandshakeModel>() {
            @Override
            public void onSuccess(HandshakeModel result) {
                // The old config is read before anything is saved, otherwise the comparison would
                // see the new values.
                Map<String, String> old = ConfigManager.getOmcParams();
                // first is also true when the last handshake stored an empty params map.
                boolean first = old.isEmpty();
                Gson gson = new Gson();
                // Menus are compared as JSON text, so two menus with the same field values count
                // as equal. Equal params and equal menu JSON give changed false.
                boolean changed = !old.equals(result.data.params)
                        || !gson.toJson(result.data.menu).equals(gson.toJson(MenuDataManager.getInstance().getMenuData()));
                ConfigManager.save(result.data.params, result.data.headers);
                MenuDataManager.getInstance().setMenuData(result.data.menu);
                // Posted after both stores are written, so listeners read the new config.
                EventBus.getDefault().post(new OmcConfigEvent(changed, first));
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    public static class HandshakeModel extends BaseModel {
        Data data;

        static class Data {
            /**
             * Default to empty maps, so a reply without params or headers saves {} rather than
             * nothing.
             */
            Map<String, String> params = new HashMap<>();
            Map<String, String> headers = new HashMap<>();
            NewMenuDataModel menu;
        }
    }
}
