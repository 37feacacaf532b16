package app.util;

import android.content.Context;
import android.view.View;
import android.view.Window;

import app.ui.dialog.CustomDialog;

/**
 * Builds a dialog from a layout, with how much the screen behind it is dimmed.
 */
public class DialogUtil {
    private static final DialogUtil instance = new DialogUtil();

    public static DialogUtil getInstance() {
        return instance;
    }

    public CustomDialog createDialog(Context context, int layoutId, float dimAmount) {
        CustomDialog dialog = CustomDialog.create(context, View.inflate(context, layoutId, null));
        dialog.applyWindowStyle();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(dimAmount);
        }
        return dialog;
    }
}
