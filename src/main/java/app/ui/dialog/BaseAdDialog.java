package app.ui.dialog;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A dialog that holds one ad in its container; onAdShown runs once the ad is on screen.
 */
public class BaseAdDialog extends BaseDialog {
    public final Activity activity;
    public final FrameLayout adContainer;

    public BaseAdDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        adContainer = new FrameLayout(activity);
        setContentView(adContainer);
    }

    public void onAdShown() {
    }
}
