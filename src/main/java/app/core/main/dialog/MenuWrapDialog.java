/*
 * Shows the current item of a MenuWrap, its title and its image, in a dialog with two buttons.
 * Confirm closes the dialog and passes the item's link to a listener set beforehand; cancel closes
 * the dialog and finishes the activity it was shown over.
 */
package app.core.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.bumptech.glide.Glide;
import com.dradera.menu.model.MenuItemModel;
import com.dradera.menuwrap.bean.MenuWrap;

/**
 * Retention dialog shown when a page is left: it offers the menu's page; confirm hands its link to
 * the listener, leave closes the page.
 */
public class MenuWrapDialog extends Dialog {
    private final Activity activity;
    private final MenuWrap menuWrap;
    private OnConfirmListener onConfirmListener;

    public MenuWrapDialog(Activity activity, MenuWrap menuWrap) {
        super(activity);
        this.activity = activity;
        this.menuWrap = menuWrap;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_menu_wrap);
        // The item is read once, when the dialog is created, and kept for the confirm click, so
        // the link reported is the one shown; its primary part must be non-null.
        final MenuItemModel item = menuWrap.getCurrentItem();
        ((TextView) findViewById(R.id.tv_title)).setText(item.primary.title);
        Glide.with(activity).load(item.primary.icon).into((ImageView) findViewById(R.id.iv_image));
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first whether or not a listener is set; with none, confirm
                // only closes it.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(item.primary.goto_url);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Leaving finishes the owning activity as well, so cancel ends the page and not
                // just the dialog.
                activity.finish();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm(String url);
    }
}
