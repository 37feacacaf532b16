/*
 * Shows a notice that cannot be cancelled, saying that service needs the user's consent. The
 * agreement name inside the sentence is a link that opens a web page. The name is built from the
 * app_name string, so the link text follows the app's label.
 */
package app.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.activitys.WebActivity;

public class RefuseTipDialog extends BaseDialog {

    public RefuseTipDialog(@NonNull Activity context) {
        super(context);
        setContentView(R.layout.dialog_agreement_refuse_tip);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initTipText();
    }

    public final void initTipText() {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        // Built once and reused both inside warnStr and as the search key, which keeps the two in
        // step.
        String agreementName = getContext().getString(R.string.app_name)+ "用户协议及隐私政策";
        String warnStr = "需同意《"+agreementName+"》后我们才能继续为您提供服务";

        textBuilder.append(warnStr);

        TextView tvContent = findViewById(R.id.tv_content);

        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(getContext(), "https://policy.example/usu/ua-and-p.html");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                int color = ContextCompat.getColor(getContext(), R.color.color_FF51B4);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };

        // agreementName is inserted into warnStr verbatim, so indexOf finds it and the span covers
        // just the name inside the brackets.
        int ruleIndex = warnStr.indexOf(agreementName);
        textBuilder.setSpan(linkSpan, ruleIndex, ruleIndex + agreementName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the span would be drawn but would ignore taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(textBuilder);
    }

}
