package com.dradera.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.album.xuancai.R;

import app.base.BaseActivity;
import app.ui.dialog.AgreementDialog;
import app.ui.dialog.RefuseTipDialog;
import common.util.PrefStore;

/**
 * Launcher. On the first run the user must accept the agreement (a refusal shows the tip); once
 * accepted, this and every later run go straight on to the main screen.
 */
public class SplashActivity extends BaseActivity {

    public static final String AGREEMENT_ACCEPTED = "AGREEMENT_ACCEPTED";
    /** The second launcher entry (an alias of this activity in the manifest): it leads to MainActivity. */
    public static final String MAIN_ENTRY = "com.dradera.app.activitys.MainEntry";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (PrefStore.getInstance().getBoolean(AGREEMENT_ACCEPTED, false)) {
            openMain();
        } else {
            showAgreement();
        }
    }

    public final void showAgreement() {
        AgreementDialog dialog = new AgreementDialog(this);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefStore.getInstance().putBoolean(AGREEMENT_ACCEPTED, true);
                openMain();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RefuseTipDialog tip = new RefuseTipDialog(SplashActivity.this);
                tip.show();
                // The tip cannot close itself; it goes after a while, and the agreement under it can
                // be answered again.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tip.dismiss();
                    }
                }, 2000);
            }
        });
        dialog.show();
    }

    public final void openMain() {
        boolean mainEntry = MAIN_ENTRY.equals(getIntent().getComponent().getClassName());
        startActivity(new Intent(this, mainEntry ? MainActivity.class : MainDyActivity.class));
        finish();
    }
}
