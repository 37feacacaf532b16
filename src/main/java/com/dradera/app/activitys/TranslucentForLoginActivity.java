package com.dradera.app.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradera.app.App;

import app.util.SchemeRouter;

/**
 * The see-through page a push notification opens: it routes the notification's link (a web page
 * with the notification's title, or an app link) and closes; without a link it opens the main
 * screen.
 */
public class TranslucentForLoginActivity extends Activity {

    public static Intent createIntent(String url, String title) {
        Intent intent = new Intent(App.getInstance(), TranslucentForLoginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            startActivity(new Intent(this, MainDyActivity.class));
        } else if (WebActivity.isWebUrl(SchemeRouter.toInternalScheme(url))) {
            startActivity(WebActivity.newIntent(this, url, getIntent().getStringExtra("title")));
        } else {
            SchemeRouter.getInstance().handle(this, url, null);
        }
        finish();
    }
}
