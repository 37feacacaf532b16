/*
 * Sends real HTTP requests from the app's request layer to the local server that ServerRule starts
 * for each test. send sets the parameters, attaches HandshakeResultParser and enqueues the call.
 * It then pumps the main looper until the callback has filled success or failure. The cases cover
 * a failing server status, a refused connection, and GET parameters reaching the server.
 */
package com.dradera.zlhttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradera.zlhttp.exception.CustomErrorCodeException;
import com.dradera.zlhttp.model.BaseModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.net.endpoints.ServerUrls;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import httpkit.request.ErrorMessages;
import stubserver.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ZlRequestTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Only one of these two is set by the callback. JUnit makes a new test instance for each test,
     * so both start out null.
     */
    private BaseModel success;
    private Exception failure;

    private void send(ZlRequest request, Map<String, Object> params) throws Exception {
        request.setParams(params);
        request.parse(BaseModel.class, new HandshakeResultParser<BaseModel>()).enqueue(new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                success = result;
            }

            @Override
            public void onFailure(Exception e) {
                failure = e;
            }
        });
        // Polls every 10 ms and idles the main looper so callbacks posted there run. It throws an
        // AssertionError after 30 s without a reply.
        ServerRule.await(() -> success != null || failure != null);
    }

    @Test
    public void serverErrorStatusReachesFailureWithItsMessage() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // An empty template_id makes the server's save handler answer with status 400 and the
        // message checked below.
        params.put("template_id", "");
        send(RequestFactory.create(ServerUrls.ApiUrls.getTemplateSaveUrl()), params);

        assertNull(success);
        assertTrue(failure instanceof CustomErrorCodeException);
        // The server's failing status reaches the app as the exception's code.
        assertEquals(400, ((CustomErrorCodeException) failure).getCode());
        // The server's message wins over the caller's fallback text.
        assertEquals("缺少template_id", ErrorMessages.getErrorMessage(failure, "数据请求失败"));
    }

    @Test
    public void unreachableServerGivesFailureWithTheCallersText() throws Exception {
        System.setProperty("app.server.url", "http://127.0.0.1:1");
        send(RequestFactory.get(ServerUrls.ApiUrls.getTemplateUsedUrl()), new HashMap<String, Object>());

        assertNull(success);
        // A failure that carries no server message gives back the caller's own text.
        assertEquals("数据请求失败", ErrorMessages.getErrorMessage(failure, "数据请求失败"));
    }

    @Test
    public void getSendsItsParametersInTheQuery() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // An int value, which the server records as the string "1001".
        params.put("template_id", 1001);
        send(RequestFactory.get(ServerUrls.ApiUrls.getTemplateUsedUrl()), params);

        // The used-count handler returns null on success, which the server wraps in a status-200
        // envelope.
        assertEquals(200, success.getStatus());
        // The server keeps a copy of the parameters of each accepted template_used call. Entry 0
        // is this request's.
        assertEquals("1001", server.server.records("template_used").get(0).get("template_id"));
    }
}
