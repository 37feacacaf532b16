package app.core.main.util;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.login.manager.UserSession;

/**
 * The request side of the server protocol: parameters are written as a query string and, where
 * the server asks for it, encrypted (AES with the app's key, Base64) into one "data" value.
 * Also fills the user placeholders of web addresses.
 */
public class ParamCodec {
    private static final byte[] KEY = "xuancai-20020-v2".getBytes(StandardCharsets.UTF_8);
    private static ParamCodec instance;

    public static synchronized ParamCodec getInstance() {
        if (instance == null) {
            instance = new ParamCodec();
        }
        return instance;
    }

    /** k1=v1&k2=v2, each part URL-encoded. */
    public static String encodeParams(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    public static String encrypt(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the text is no cipher text of this key. */
    public static String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }

    /** Fills [USERID] and [TOKEN] with the session's uid and token (empty when logged out). */
    public String convert(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.replace("[USERID]", UserSession.getInstance().getUid())
                .replace("[TOKEN]", UserSession.getInstance().getToken());
    }
}
