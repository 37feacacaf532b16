package httpkit.request;

import android.text.TextUtils;

import com.dradera.zlhttp.exception.CustomErrorCodeException;

public class ErrorMessages {

    /** The server's message for a failed status, else the given text. */
    public static String getErrorMessage(Exception e, String defaultMessage) {
        if (e instanceof CustomErrorCodeException && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return defaultMessage;
    }
}
