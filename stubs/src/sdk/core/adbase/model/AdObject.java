/* Stand-in for the app's ad layer (no ad SDK here): a shown interstitial, as its callbacks hand it on. */
package sdk.core.adbase.model;

import com.dradera.basead.AdPlatform;

public class AdObject {
    private final String pid;
    private final AdPlatform platform;

    public AdObject(String pid, AdPlatform platform) {
        this.pid = pid;
        this.platform = platform;
    }

    public String getPid() {
        return pid;
    }

    public AdPlatform getPlatform() {
        return platform;
    }
}
