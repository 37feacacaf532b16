package sdk.core.report;

import analytics.AnalyticsReporter;
import sdk.core.adbase.model.AdObject;

/**
 * Reports interstitial shows and clicks to analytics, labelled with platform and placement.
 */
public class AdRecorder {

    public static void recordShow(AdObject ad) {
        AnalyticsReporter.report("ad_interstitial_show", ad.getPlatform() + "+" + ad.getPid());
    }

    public static void recordClick(AdObject ad) {
        AnalyticsReporter.report("ad_interstitial_click", ad.getPlatform() + "+" + ad.getPid());
    }
}
