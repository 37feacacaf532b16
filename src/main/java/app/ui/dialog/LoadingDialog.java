package app.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator over the screen while work runs; a touch outside does not close it.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
