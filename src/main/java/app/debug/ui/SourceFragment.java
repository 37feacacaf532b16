/*
 * Holds a target URL for a fragment, which SchemeRouter extracts when it is set.
 */
package app.debug.ui;

import android.support.v4.app.Fragment;

import app.util.SchemeRouter;

public class SourceFragment extends Fragment {

    private String targetUrl;

    public SourceFragment() {
        super();
        setUserVisibleHint(false);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        // getTargetUrl returns this extracted form, not the value that was passed in.
        this.targetUrl = SchemeRouter.getInstance().extractTargetUrl(targetUrl);
    }
}
