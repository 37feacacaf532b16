/*
 * Hosts a web fragment that loads the URL passed in the intent, and turns the back key into a
 * page-specific menu. Back first lets the fragment step back through its own history. Only when it
 * cannot does showMenuDialog run, which matches the current page URL against the loaded menu
 * entries and either shows a dialog or closes the activity. Confirming the dialog loads a new URL
 * into the same fragment.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.album.xuancai.R;
import com.dradera.app.fragments.WebFragment;
import com.dradera.menuwrap.bean.MenuWrap;

import app.base.ResultForwardingActivity;
import app.core.main.dialog.MenuWrapDialog;
import app.debug.ui.MiniProgramWebFragment;
import app.menu.AppletMenuLoader;
import app.core.main.util.ParamCodec;
import analytics.AnalyticsReporter;
import common.util.CollectionUtils;

import java.util.List;

public class MinProgramWebActivity extends ResultForwardingActivity {
    /**
     * Created in onCreate on a fresh start, or found by its "WebFragment" tag after recreation.
     * Both the back handling and the dialog depend on it.
     */
    public MiniProgramWebFragment webFragment;
    /**
     * Created on the first back press that reaches showMenuDialog. A non-null loader means
     * menuWraps is already filled, so the menus are fetched once per activity instance.
     */
    public AppletMenuLoader menuLoader;
    public List<MenuWrap> menuWraps;
    /**
     * Counts dialog openings. It is incremented before reporting, so the first report sends "1".
     */
    public int clickCount = 0;

    /**
     * The URL is stored under "url", the same key onCreate reads it back from.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, MinProgramWebActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void onBackPressed() {
        boolean wentBack = webFragment != null && webFragment.goBackIfPossible();
        if (!wentBack) {
            showMenuDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, and adding another would stack a second copy, so it is looked up by tag
        // instead.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            String url = getIntent().getStringExtra("url");
            webFragment = new MiniProgramWebFragment();
            webFragment.setArguments(WebFragment.createArguments(url, null));
            transaction.add(R.id.fragment_container, webFragment, "WebFragment");
            transaction.commit();
        } else {
            webFragment = (MiniProgramWebFragment) getSupportFragmentManager().findFragmentByTag("WebFragment");
        }
    }

    public void showMenuDialog() {
        if (menuLoader == null) {
            menuLoader = new AppletMenuLoader(this);
            menuWraps = menuLoader.getMenuWraps();
        }
        String url = webFragment.getPageUrl();
        MenuWrap menuWrap = null;
        // Without a page URL or any menus, no wrap is chosen and the activity finishes below.
        if (!TextUtils.isEmpty(url) && CollectionUtils.isNotEmpty(menuWraps)) {
            for (MenuWrap wrap : menuWraps) {
                // Takes the first wrap in list order whose first item's primary tags are empty or
                // appear in the URL. An empty tags value therefore acts as a catch-all. For
                // example, with wraps tagged "detail" and "", the URL ".../list" matches the
                // second.
                String tags = wrap.newMenuModel.items.get(0).primary.tags;
                if (TextUtils.isEmpty(tags) || url.contains(tags)) {
                    menuWrap = wrap;
                    break;
                }
            }
        }
        // When no menu matches, back closes the screen instead.
        if (menuWrap == null) {
            finish();
            return;
        }
        AnalyticsReporter.report("", String.valueOf(++ clickCount));
        MenuWrapDialog dialog = new MenuWrapDialog(this, menuWrap);
        dialog.setOnConfirmListener(new MenuWrapDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String newUrl) {
                // Empty results are ignored. Other URLs pass through ParamCodec before loading.
                if (!TextUtils.isEmpty(newUrl)) {
                    webFragment.loadUrl(ParamCodec.getInstance().convert(newUrl));
                }
            }
        });
        dialog.show();
    }

}
