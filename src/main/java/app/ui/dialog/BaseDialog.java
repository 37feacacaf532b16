package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.album.xuancai.R;

/**
 * Base of the app's dialogs: no title, a transparent window behind the content, the screen dimmed.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
    }
}
