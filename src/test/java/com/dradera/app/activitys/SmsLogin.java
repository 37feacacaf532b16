package com.dradera.app.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.album.xuancai.R;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import stubserver.ServerRule;

/** Test steps on the SMS login page: send a code to a phone, then enter a code and log in. */
class SmsLogin {
    static final String PHONE = "13800138000";

    /** Opens the page (with the intent its opener started, or a plain one) and has a code sent. */
    static Activity open(ServerRule server, Intent intent) throws Exception {
        Activity page = Robolectric.buildActivity(MobileMsgLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.et_phone)).setText(PHONE);
        page.findViewById(R.id.tv_send_code).performClick();
        ServerRule.await(() -> !server.server.records("sms").isEmpty());
        return page;
    }

    /** The code the server made for the phone. */
    static String code(ServerRule server) {
        List<Map<String, String>> sent = server.server.records("sms");
        return sent.get(sent.size() - 1).get("code");
    }

    static void submit(Activity page, String code, boolean agree) {
        ((EditText) page.findViewById(R.id.et_code)).setText(code);
        if (agree) {
            page.findViewById(R.id.iv_agreement_check).performClick();
        }
        page.findViewById(R.id.tv_login).performClick();
    }

    /** A whole login, as a user does it; returns when the page has closed. */
    static void login(ServerRule server) throws Exception {
        Activity page = open(server, new Intent());
        submit(page, code(server), true);
        ServerRule.await(page::isFinishing);
    }
}
