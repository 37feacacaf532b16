/* Stand-in for the campaign SDK's page (com.bx.adsdk), whose campaign server can't be had here: an empty page
 * that keeps what the app sets on it, hands the page's events to the app's callback, lets back close the
 * page, and records the reward-video states the app reports back. */
package com.bx.adsdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CampaignFragment extends Fragment {
    public String userId;
    public String placeId;
    public String adSources;
    public CampaignCallback callback;
    /** The last reward-video state reported, e.g. "close:req1". */
    public String lastVideoState;

    public interface CallBack {
        void onSuccess(String adId);

        void onFailure(String adId, String msg);
    }

    public static CampaignFragment newInstance(String userId) {
        CampaignFragment fragment = new CampaignFragment();
        fragment.userId = userId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setAdSources(String adSources) {
        this.adSources = adSources;
    }

    public void setCallback(CampaignCallback callback) {
        this.callback = callback;
    }

    /** The page has no history of its own, so back may always close it. */
    public void backButtonClick(CallBack callBack) {
        callBack.onSuccess(placeId);
    }

    public void setVideoLoad(String requestId) {
        lastVideoState = "load:" + requestId;
    }

    public void setVideoExposeComplete(String requestId) {
        lastVideoState = "expose:" + requestId;
    }

    public void setVideoClickComplete(String requestId) {
        lastVideoState = "click:" + requestId;
    }

    public void setVideoClose(String requestId) {
        lastVideoState = "close:" + requestId;
    }

    public void setVideoSkip(String requestId) {
        lastVideoState = "skip:" + requestId;
    }

    public void setVideoError(String requestId, int code, String msg) {
        lastVideoState = "error:" + requestId;
    }
}
