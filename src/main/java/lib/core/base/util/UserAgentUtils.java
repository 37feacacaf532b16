package lib.core.base.util;

import android.os.Build;

/**
 * The user agent sent with the app's own uploads: the system's HTTP agent, or one built from the
 * device when the system gives none.
 */
public class UserAgentUtils {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.isEmpty()) {
            agent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }
}
