/*
 * Collects the SslErrorHandlers of a WebView's certificate errors and settles them from the user's
 * single choice in a dialog that can't be cancelled. Until a button is pressed, handlers queue in
 * pending; decide records the choice, replays the queue through handleSslError, then empties it.
 * The caller has to call show itself, since handleSslError never opens the dialog.
 */
package core.module.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;

import com.album.xuancai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks once whether to go on despite a certificate error; the answer is applied to every SSL error
 * of the page, those waiting and those after it.
 */
public class SslErrorDialog {
    private final AlertDialog dialog;
    private final List<SslErrorHandler> pending = new ArrayList<>();
    /**
     * Null means undecided; it is never set back to null, so errors after the choice are answered
     * at once without a new prompt.
     */
    private Boolean proceed;

    public SslErrorDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.web_ssl_error_title)
                .setMessage(R.string.web_ssl_error_message)
                .setCancelable(false)
                .setPositiveButton(R.string.web_ssl_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        decide(true);
                    }
                })
                .setNegativeButton(R.string.web_ssl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        decide(false);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void handleSslError(SslErrorHandler handler, SslError error) {
        if (proceed == null) {
            pending.add(handler);
        } else if (proceed) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    private void decide(boolean proceed) {
        this.proceed = proceed;
        for (SslErrorHandler handler : pending) {
            // handleSslError doesn't read the error, so null is passed; with proceed now set, each
            // queued handler takes the proceed or cancel branch instead of being queued again.
            handleSslError(handler, null);
        }
        // Clearing after the loop, not inside it, keeps the iteration over pending valid.
        pending.clear();
    }
}
