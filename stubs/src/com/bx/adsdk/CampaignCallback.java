/* Stand-in for the campaign SDK (com.bx.adsdk): what its page hands to the app (a task link to open, an ad to show). */
package com.bx.adsdk;

public class CampaignCallback {

    /** The page opens a task; url is the task's JSON (its linkUrl). */
    public void openPage(String url, String placeId) {
    }

    /** The page asks for an ad; data is the JSON of the request (requestId, adType, pid). */
    public void showAd(String data) {
    }
}
