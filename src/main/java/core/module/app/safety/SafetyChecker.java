package core.module.app.safety;

import android.app.Activity;
import android.net.Uri;

import com.album.xuancai.R;

/**
 * Tells the app's own pages from outside ones and gives the warning shown over outside pages.
 */
public class SafetyChecker {
    private final String warningText;
    private final String[] trustedHosts;

    public SafetyChecker(Activity activity) {
        warningText = activity.getString(R.string.web_safety_warn);
        trustedHosts = activity.getResources().getStringArray(R.array.web_trusted_hosts);
    }

    public String getWarningText() {
        return warningText;
    }

    /**
     * A url without a host (about:blank, a local file) is trusted, as is one on a listed host or a
     * subdomain of it.
     */
    public boolean isTrusted(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return true;
        }
        for (String trusted : trustedHosts) {
            if (host.equals(trusted) || host.endsWith("." + trusted)) {
                return true;
            }
        }
        return false;
    }
}
