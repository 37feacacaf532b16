package ext.crypto.response.decode;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The response side of the server protocol: an encrypted reply is {"response": Base64 of the
 * envelope}; decode returns the envelope, whose "data" is then decrypted with ParamCodec.
 */
public class ResponseDecryptor {

    public static String decode(String body) {
        try {
            String response = new JSONObject(body).getString("response");
            return new String(Base64.decode(response, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return body;
        }
    }
}
