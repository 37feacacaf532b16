/*
 * Builds the app's alert dialogs from two layouts: a two-button confirm/cancel dialog and a
 * one-button alert. A lazily created singleton provides the methods. Content text goes through
 * unescapeNewlines, so literal backslash-n sequences display as line breaks. Button clicks dismiss
 * the dialog first and then call the optional listener. The one-button dialog also reports every
 * dismissal through a dismiss listener.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.album.xuancai.R;

import app.ui.dialog.CustomDialog;

public class DialogHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static DialogHelper instance;

    /**
     * Double-checked creation: the second null check, inside the lock, stops two threads that both
     * passed the first check from each creating an instance.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the two-character sequence backslash followed by n with a real newline, so "a\nb"
     * as received text shows on two lines. Null or empty input is returned unchanged.
     */
    public final String unescapeNewlines(String content) {
        return !TextUtils.isEmpty(content) ? content.replace("\\n", "\n") : content;
    }

    /**
     * Delegates with a fixed default title string.
     */
    public CustomDialog showConfirmCancelDialog(Activity activity, String content, String confirmText, String cancelText, ConfirmCancelListener listener) {
        return showCustomConfirmCancelDialog(activity, "温馨提示", content, confirmText, cancelText, listener);
    }

    public CustomDialog showCustomConfirmCancelDialog(Activity activity, String title, String content, String confirmText, String cancelText, ConfirmCancelListener listener) {
        // The layout must contain tv_title, tv_confirm, tv_cancel and tv_content. If one is
        // missing, findViewById returns null and the setText call on it throws.
        View view = View.inflate(activity, R.layout.dialog_app_alert_cancel, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setText(confirmText);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelText);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setText(unescapeNewlines(content));
        // The dialog is created before the click handlers are attached because the handlers
        // capture it to dismiss it.
        CustomDialog dialog = CustomDialog.create(activity, view);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. A null listener just closes
                // the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });

        return dialog;
    }

    public CustomDialog showAlertDialog(Activity activity, String content, DismissListener listener) {
        // Uses a fixed default title, a fixed button label and horizontally centred text.
        return showAlertDialogWithGravity(activity, "温馨提示", content, "确认", Gravity.CENTER_HORIZONTAL, listener);
    }

    public CustomDialog showAlertDialogWithGravity(Activity activity, String title, String content, String buttonText, int gravity, DismissListener listener) {
        View view = View.inflate(activity, R.layout.dialog_app_alert, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setText(buttonText);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setGravity(gravity);
        tvContent.setText(unescapeNewlines(content));
        CustomDialog dialog = CustomDialog.create(activity, view);
        // This fires on every dismissal, including the one the confirm button triggers. A confirm
        // click therefore leads to both onConfirm and dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        return dialog;
    }

    /**
     * dismiss is reported for any close of the one-button dialog; onConfirm only for its button.
     */
    public interface DismissListener {
        void dismiss();

        void onConfirm();
    }

    public interface ConfirmCancelListener {
        void onConfirm();

        void cancel();
    }
}
