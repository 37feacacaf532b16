/* Stand-in for the ad SDK layer (com.dradera.basead), which no registry serves: plain types only. */
package com.dradera.basead.bean;

import java.util.List;
import java.util.Map;

/**
 * A loaded native ad as the app reads it; each platform's bean overrides what it knows.
 */
public class ZlAdBean {

    public Object callExtra(String method, Map<String, Object> params) {
        return null;
    }

    public int getAdPatternType() {
        return 1;
    }

    public String getDesc() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public List<String> getImageListUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public boolean isDownloadApp() {
        return false;
    }

    public Object getRealAd() {
        return null;
    }
}
