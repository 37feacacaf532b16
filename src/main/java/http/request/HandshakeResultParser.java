package http.request;

import android.text.TextUtils;

import com.dradera.zlhttp.exception.CustomErrorCodeException;

import org.json.JSONObject;

import app.core.main.util.ParamCodec;
import ext.crypto.response.decode.ResponseDecryptor;
import http.client.BaseModelParser;

/**
 * Reads a reply of the protocol: an encrypted one (no plain "status") is decoded and its "data"
 * decrypted first; a status other than 200 fails with the server's message.
 */
public class HandshakeResultParser<T> extends BaseModelParser<T> {

    @Override
    public T parse(String body, Class<T> type) throws Exception {
        JSONObject json = new JSONObject(body);
        if (!json.has("status")) {
            json = new JSONObject(ResponseDecryptor.decode(body));
            String data = ParamCodec.decrypt(json.getString("data"));
            json.put("data", TextUtils.isEmpty(data) ? null : new org.json.JSONTokener(data).nextValue());
        }
        int status = json.getInt("status");
        if (status != 200) {
            throw new CustomErrorCodeException(status, json.optString("message"));
        }
        return super.parse(json.toString(), type);
    }
}
