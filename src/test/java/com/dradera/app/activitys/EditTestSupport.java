/*
 * Fetches a channel's templates with the app's own request stack and parser against the rule's
 * server, and returns the one with the wanted id. template enqueues the request, blocks on
 * ServerRule.await until the success callback stores the parsed reply, and then searches it; a
 * missing id throws AssertionError. redPixels counts the pixels whose colour channels read as
 * strong red.
 */
package com.dradera.app.activitys;

import com.dradera.app.model.MouldListModel;
import com.dradera.zlhttp.core.ZlRequest;

import java.util.HashMap;
import java.util.Map;

import app.net.endpoints.ServerUrls;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import stubserver.ServerRule;

/** For the editors' tests: a template of a channel as the template lists get it from the server. */
final class EditTestSupport {
    private EditTestSupport() {
    }

    static MouldListModel.Data.DataDTO template(String channelId, String templateId) throws Exception {
        // A one-element array lets the anonymous callback hand its result out to this method.
        final MouldListModel[] reply = {null};
        Map<String, Object> params = new HashMap<>();
        params.put("channel_id", channelId);
        params.put("page", 1);
        // Page 1 with a limit of 50 asks for everything in one request, so a template past the
        // first fifty would not be found.
        params.put("limit", 50);
        ZlRequest request = RequestFactory.create(ServerUrls.ContentUrls.getMouldListUrl());
        request.setParams(params);
        request.parse(MouldListModel.class, new HandshakeResultParser<MouldListModel>()).enqueue(new ResponseCallback<MouldListModel>() {
            @Override
            public void onSuccess(MouldListModel model) {
                reply[0] = model;
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        // A failing request never fills the reply, so in that case this wait is what ends the
        // call.
        ServerRule.await(() -> reply[0] != null);
        // Templates are compared by id only. The first one that matches is returned.
        for (MouldListModel.Data.DataDTO template : reply[0].getData().getData()) {
            if (templateId.equals(template.getTemplate_id())) {
                return template;
            }
        }
        throw new AssertionError("no template " + templateId);
    }

    /** How many pixels are clearly red (the red square of PhotoTestSupport's photo). */
    static int redPixels(android.graphics.Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // Red must be above 200 while green and blue stay below 60. For example,
                // 0xFFF01010 counts, but 0xFFFF8080 does not because its green is 128.
                if ((c >> 16 & 255) > 200 && (c >> 8 & 255) < 60 && (c & 255) < 60) {
                    count++;
                }
            }
        }
        return count;
    }
}
