package app.debug.ui;

import android.support.v4.app.Fragment;

import app.ui.dialog.LoadingDialog;

/**
 * Base fragment for pages that show and dismiss a loading dialog.
 */
public class BaseDialogFragment extends Fragment {
    public LoadingDialog dialog;

    public void dismissDialog() {
        // Dismissing is a no-op when no dialog exists yet or it is already hidden.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog is created lazily on first show and reused after that; a second call while
     * showing does nothing.
     */
    public void showDialog() {
        if(dialog == null) {
            dialog = new LoadingDialog(getActivity());
        }
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }
}
