/*
 * Shows a modal consent dialog whose body contains an agreement title that is bold, coloured and
 * tappable, and tapping it opens a web page. The constructor sets the layout and blocks both
 * back-press and outside-touch dismissal. It then finds the views, builds the text and wires the
 * buttons, in that order, because the later steps use the views found first. OK dismisses the
 * dialog and then calls the optional ok listener. Cancel only calls its listener and leaves the
 * dialog open, so the caller decides what cancel does.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.activitys.WebActivity;

public class AgreementDialog extends BaseDialog {

    public final Context context;
    public TextView agreementText;
    public TextView cancelButton;
    public TextView okButton;
    public View.OnClickListener cancelListener;
    public View.OnClickListener okListener;

    public AgreementDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_agreement);
        setCanceledOnTouchOutside(false);
        // With both cancel paths blocked, the dialog closes only through a dismiss call, and only
        // the OK button makes one itself.
        setCancelable(false);

        // Must run first, since the next two calls use agreementText, okButton and cancelButton,
        // which are null until found here.
        findViews();
        initAgreementText();
        bindClickListeners();
    }

    public final void initAgreementText() {
        buildAgreementText();
    }

    public final void bindClickListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                AgreementDialog.this.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still takes
                // effect; with none set, cancel does nothing.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    public final void findViews() {
        agreementText = findViewById(R.id.tvAgreement);
        cancelButton = findViewById(R.id.tvCancel);
        okButton = findViewById(R.id.tvOk);
    }

    public final void buildAgreementText() {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        String appDesc = "我们深知个人信息对您的重要性质，并会尽力全力保护您的个人信息安全。在您使用炫彩表情包提供服务之前，请仔细阅读《炫彩表情包用户协议及隐私政策》内容，我们将严格按照前述政策，为您提供更好的服务。如您同意该隐私政策，请点击“同意”并开始使用我们的产品及服务。如您对本政策内容有任何疑问、意见或建议，您可以通过邮箱support@mail.example与我们联系。";
        String appPermissionDesc="因功能需要在您使用过程中我们会向您申请一些权限，特别说明以下权限：";

        // Two paragraphs joined by a blank line; the span offsets below are computed against this
        // combined string, which the builder holds unchanged.
        String warnStr = appDesc+ "\n\n"+appPermissionDesc;

        textBuilder.append(warnStr);

        String agreementTitle = "《炫彩表情包用户协议及隐私政策》";

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Uses the dialog's own context to start the web page.
                WebActivity.start(getContext(), "https://policy.example/usu/ua-and-p.html");
            }
        };
        // agreementTitle must appear verbatim in warnStr. Otherwise indexOf gives -1 and setSpan throws.
        int index = warnStr.indexOf(agreementTitle);
        textBuilder.setSpan(clickableSpan, index, index + agreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        textBuilder.setSpan(styleSpan, index, index + agreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is shown once here with click and bold, then replaced by the final setText once
        // the colour span has been added.
        agreementText.setText(textBuilder);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_FF0948));
        // Click, bold and colour all cover the same range, from index to index plus the title
        // length.
        textBuilder.setSpan(colorSpan, index, index + agreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan ignores taps, and the title would look
        // styled but do nothing.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(textBuilder);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

}
