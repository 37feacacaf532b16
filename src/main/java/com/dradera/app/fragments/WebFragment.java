/*
 * Shows a web page in a dialog-style fragment. onCreate reads the url and title arguments,
 * onCreateView inflates the layout and puts a separate toolbar into a placeholder, and
 * onViewCreated wires the toolbar, pull-to-refresh and the WebView before the first load. The
 * WebView's chrome and page clients update shared flags (pageLoading, loadFailed, safetyWarnShown)
 * that decide when the loading animation, error layout, close button and safety warning appear.
 * Activity results 100, 101 and 102 lead to a reload after login, an answer to a pending file
 * chooser callback, or a hand-off to the JS bridge. Pausing or hiding records hiddenTime, so that
 * becoming visible again reloads the page after more than a minute away or after the logged-in uid
 * has changed.
 */
package com.dradera.app.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.app.App;
import com.dradera.app.activitys.WebActivity;
import com.dradera.app.utils.AppShareUtil;
import com.dradera.app.view.TwoBallLoading;
import com.dradera.zhonglianlib.web.DsbridgeNativeWebView;

import app.login.manager.UserSession;
import app.debug.ui.BaseDialogFragment;
import core.module.app.dialog.SslErrorDialog;
import core.module.app.safety.SafetyChecker;
import app.util.SchemeRouter;
import app.util.ToastUtils;
import core.module.app.util.WebViewUtils;
import app.util.download.ApkDownloader;
import app.support.login.FragmentLoginBridge;
import common.util.CompareUtils;
import common.util.Logger;
import core.module.lib.web.BaseWebChromeClient;
import app.core.share.ShareImage;
import app.core.main.util.ParamCodec;

public class WebFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Pull-to-refresh switch. It starts false, onCreate may override it from the refreshEnabled
     * query parameter of the page url, and initRefresh applies it.
     */
    public boolean canRefresh = false;
    /**
     * Posted 300 ms after each page finish. onPageStarted removes it, so a new load that starts
     * inside that window keeps the loading animation running.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadingView.stopLoading(false);
        }
    };
    /**
     * Posted 3 seconds after the safety warning appears. The getActivity check skips the hide if
     * the fragment is detached by then.
     */
    public Runnable hideWarnRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                hideSafetyWarn();
            }
        }
    };
    /**
     * Pending Uri[] callback from onShowFileChooser. It is set to null after a result is
     * delivered, so each request is answered at most once.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Pending single-Uri callback from openFileChooser. It is answered in onActivityResult under
     * request code 101 and then set to null.
     */
    public ValueCallback<Uri> filePathCallback;
    public ViewGroup errorLayout;
    public ViewGroup webParent;
    public ToolbarHolder toolbar;
    public ViewGroup safetyWarnLayout;
    public TextView safetyWarnText;
    public ImageView safetyWarnClose;
    /**
     * Set when the warning is first shown and never reset here, so checkSafetyWarn shows the
     * warning at most once per fragment instance.
     */
    public boolean safetyWarnShown;
    /**
     * True while the hide animation runs, so hideSafetyWarn does not start a second hide on top of
     * it.
     */
    public boolean safetyWarnAnimating;
    public TwoBallLoading loadingView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 加载Web失败了，比如网络错误
     */
    public boolean loadFailed = false;
    /**
     * When true, http links tapped by the user go to SchemeRouter instead of loading in this
     * WebView.
     */
    public boolean openExternal = false;
    public String pageUrl;
    public String pageTitle;
    /**
     * True from loadUrl or onPageStarted until onPageFinished. The String form of
     * shouldOverrideUrlLoading treats a navigation that happens while no load is running as
     * user-initiated.
     */
    public boolean pageLoading = false;
    /**
     * 是否需要在onResume的时候刷新页面
     */
    public boolean reloadOnResume = false;
    public DsbridgeNativeWebView webView;
    /**
     * uid recorded by each loadUrl. reloadIfExpired compares it with the current uid to detect a
     * login change.
     */
    public String lastLoginKey;
    public FragmentLoginBridge jsApi;
    public SafetyChecker safetyChecker;
    /**
     * Time in milliseconds of the last pause or hide. Zero means the fragment was never hidden,
     * and then reloadIfExpired does nothing.
     */
    public long hiddenTime = 0;

    /**
     * Builds the arguments that onCreate reads back under the keys url and title.
     */
    public static Bundle createArguments(String url, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", title);
        return arguments;
    }

    public void hideCloseButton() {
        View view = toolbar.closeButton;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化下拉控制
     */
    public final void initRefresh() {
        // canRefresh must already be set by onCreate, because the enabled state is applied only
        // once, here.
        swipeRefreshLayout.setEnabled(canRefresh);
        swipeRefreshLayout.setColorSchemeResources(com.album.xuancai.R.color.colorPrimary);
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // A pull starts a refresh only when the WebView itself is scrolled to the top. For
                // example, a scrollY of 40 lets the page scroll instead of refreshing.
                return webView.getScrollY() > 0;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
                // The spinner is cleared at once; the progress of the new load shows in
                // loadingView and the toolbar progress bar instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void initToolbar() {
        setTitleText(pageTitle);
        // Back steps through the WebView history first and closes the hosting activity only when
        // no history is left.
        View view = toolbar.backButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        closePage();
                    }
                }
            });
        }
        view = toolbar.closeButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    closePage();
                }
            });
        }
        ImageView moreButton = toolbar.moreButton;
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        }
    }

    public final void initViews(View root) {
        // Needs toolbar to exist already, since initToolbar reads it; onCreateView creates it
        // before onViewCreated calls this method.
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(com.album.xuancai.R.id.swipeRefreshLayout);
        webView = (DsbridgeNativeWebView) root.findViewById(com.album.xuancai.R.id.webView);
        loadingView = (TwoBallLoading) root.findViewById(com.album.xuancai.R.id.twoBallLoading);
        errorLayout = (ViewGroup) root.findViewById(com.album.xuancai.R.id.layout_error);
        webParent = (ViewGroup) root.findViewById(com.album.xuancai.R.id.layout_web_parent);
        safetyWarnLayout = (ViewGroup) root.findViewById(com.album.xuancai.R.id.layout_safety_warn);
        safetyWarnText = (TextView) root.findViewById(com.album.xuancai.R.id.tv_safety_warn);
        safetyWarnClose = (ImageView) root.findViewById(com.album.xuancai.R.id.iv_safety_warn_close);

        // The toolbar, refresh and WebView setup all run before reload, so the clients and the JS
        // bridge are attached before the first loadUrl.
        initToolbar();
        initRefresh();
        initWebView();
        errorLayout.setOnClickListener(this);
        reload();
    }

    public final void initWebView() {
        WebViewUtils.setup(webView, true);
        // The bridge holds this fragment and webParent. onDestroy destroys it, and
        // onActivityResult forwards request code 102 to it.
        jsApi = new FragmentLoginBridge(this, webParent);
        webView.setDsbridgeJsApi(jsApi);
        webView.setWebChromeClient(new BaseWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                ProgressBar progressBar = toolbar.progressBar;
                // The bar hides at 100 and shows again at any lower value. For example, a new load
                // reporting 10 after a finished page makes it visible again.
                if (progressBar != null){
                    if (newProgress == 100){
                        progressBar.setVisibility(View.GONE);
                    }else if (!progressBar.isShown()){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title is used only when no title argument was given; an explicit
                // title argument is never replaced.
                String pageTitle = WebFragment.this.pageTitle;
                if (TextUtils.isEmpty(pageTitle)) {
                    setTitleText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Storing the callback and returning true means this fragment must answer it; the
                // answer comes through onActivityResult with request code 101.
                WebFragment.this.filePathCallbacks = filePathCallback;
                openImageChooser();
                return true;
            }

            // Single-Uri chooser entry point. @Keep keeps it through code shrinking, because
            // nothing in this code calls it directly.
            @Override
            @Keep
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                WebFragment.this.filePathCallback = filePathCallback;
                openImageChooser();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Created on the first SSL error and then reused; every later error goes to the same
            // dialog through handleSslError.
            private SslErrorDialog sslDialog;

            // Returns true when the url was dealt with here, either routed outside or rewritten to
            // its applet target, and false to let the WebView load it as usual.
            private boolean handleUrl(WebView view, String url, boolean hasGesture) {
                if (hasGesture && openExternal) {
                    SchemeRouter.getInstance().handle(getActivity(), url, null);
                    return true;
                } else if (SchemeRouter.getInstance().isAppletUrl(url)) {
                    // An applet url is not loaded as it is; its extracted target is loaded in the
                    // same view instead.
                    String extractTargetUrl = SchemeRouter.getInstance().extractTargetUrl(url);
                    view.loadUrl(extractTargetUrl);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                pageLoading = false;
                loadingView.removeCallbacks(hideLoadingRunnable);
                // Hiding the loading animation 300 ms later avoids a flicker when a redirect
                // quickly starts another page.
                loadingView.postDelayed(hideLoadingRunnable, 300);
                // The error layout is hidden only when this load had no error; onPageStarted
                // resets loadFailed for each new page.
                if (!loadFailed && errorLayout.isShown()) {
                    errorLayout.setVisibility(View.GONE);
                }
                // The close button is shown only when back would step through history, since
                // otherwise back already closes the page.
                if (webView.canGoBack()) {
                    showCloseButton();
                } else {
                    hideCloseButton();
                }
                // Runs after every page finish, but safetyWarnShown limits the warning to one
                // showing.
                checkSafetyWarn();
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                pageLoading = true;
                loadingView.startLoading(false);
                loadingView.removeCallbacks(hideLoadingRunnable);
                // Reset on every start, so an error from an earlier page does not keep the error
                // layout up.
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.warn("NativeWebFragment", "onReceivedError: " + errorCode + ", " + description);
                // The error layout stays until a later page finishes without error; tapping it
                // reloads through onClick.
                loadFailed = true;
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                if (sslDialog == null) {
                    sslDialog = new SslErrorDialog(webView.getContext());
                    sslDialog.show();
                }
                sslDialog.handleSslError(sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                // http and https urls go to handleUrl with the real gesture flag. Other schemes
                // fall through to the String form below.
                if (url.startsWith("http")) {
                    return handleUrl(view, url, request.hasGesture());
                }
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    // No gesture information is available here, so "not loading" stands in for a
                    // user tap; a redirect during a load has pageLoading set to true.
                    return handleUrl(view, url, !pageLoading);
                }
                // Non-http urls always return true, so the WebView never loads them. The two error
                // actions open login, and anything else goes to SchemeRouter.
                if (url.contains("mdaction:error_210") || url.contains("mdaction:error_211")) {
                    openLogin();
                } else {
                    SchemeRouter.getInstance().handle(getActivity(), url, null);
                }
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every download, whatever its mimetype, goes to ApkDownloader with the
                // application context.
                ApkDownloader.download(App.getInstance(), url, null);
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
        // Recording the uid on every load lets reloadIfExpired tell later whether the login
        // changed since this page was fetched.
        lastLoginKey = UserSession.getInstance().getUid();
        // Set right away, before onPageStarted fires, so url checks made early in the load already
        // see a load in progress.
        pageLoading = true;
        Logger.debug("NativeWebFragment", "loadUrl: " + url);
    }

    /**
     * Request code 100 is matched in onActivityResult, which reloads only if the user came back
     * logged in.
     */
    public final void openLogin() {
        // 跳转到登录页面
        startActivityForResult(UserSession.getInstance().getLoginIntent(getActivity()), 100);
    }

    /**
     * Returns true when it used up a back step, so a host can fall back to its own back handling
     * when it gets false.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The toolbar is inflated with attachToRoot false, and onCreateView adds it to the
     * placeholder. A view missing from the layout leaves its field null, and every reader of
     * ToolbarHolder checks for that.
     */
    public ToolbarHolder createToolbar(LayoutInflater inflater, ViewGroup layout) {
        View toolbarView = inflater.inflate(com.album.xuancai.R.layout.toolbar_web, layout, false);
        ToolbarHolder holder = new ToolbarHolder();
        holder.root = toolbarView;
        holder.titleText = (TextView) toolbarView.findViewById(com.album.xuancai.R.id.tv_title);
        holder.backButton = (ImageView) toolbarView.findViewById(com.album.xuancai.R.id.iv_back);
        holder.closeButton = toolbarView.findViewById(com.album.xuancai.R.id.tv_close);
        holder.progressBar = (ProgressBar)toolbarView.findViewById(com.album.xuancai.R.id.progressBar);
        holder.moreButton = (ImageView) toolbarView.findViewById(com.album.xuancai.R.id.iv_more);
        return holder;
    }

    /**
     * Answers only the Uri[] callback; requestCode is not read. For example, a ClipData with 3
     * items first fills 3 Uris, but a non-null data string then replaces the array with that
     * single Uri. A cancelled result or a null intent delivers null.
     */
    @TargetApi(21)
    public final void onFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (filePathCallbacks == null) {
            return;
        }
        Uri[] images = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                images = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    images[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null) {
                images = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallbacks.onReceiveValue(images);
        filePathCallbacks = null;
    }

    public final void openImageChooser() {
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream. Request
        // code 101 routes the result back through onActivityResult.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 101);
    }

    public void reload() {
        // pageUrl may be an applet url, so its target is extracted and passed through ParamCodec
        // before loading. Through loadUrl, each reload also refreshes lastLoginKey.
        String url = SchemeRouter.getInstance().extractTargetUrl(pageUrl);
        loadUrl(ParamCodec.getInstance().convert(url));
    }

    public final void reloadIfExpired() {
        // Acts only when the fragment is visible and a hide time has been recorded.
        if (!isHidden() && getUserVisibleHint() && hiddenTime > 0) {
            long duration = System.currentTimeMillis() - hiddenTime;
            // The limit is 60,000 ms. For example, 75,000 ms away reloads whatever the login
            // state; 30,000 ms away reloads only when the uid differs from lastLoginKey.
            final boolean timeGap = duration > 60 * 1000;
            Logger.debug("NativeWebFragment", "Web重新回到界面，时间间隔：" + duration + "ms，是否重新加载: " + timeGap);
            boolean stateChange = false;
            if (!timeGap) {
                String currentLoginKey = UserSession.getInstance().getUid();
                stateChange = !CompareUtils.isEqual(currentLoginKey, lastLoginKey);
                Logger.debug("NativeWebFragment", "登录状态是否改变: " + stateChange + "，是否重新加载: " + stateChange);
            }
            if (timeGap || stateChange) {
                reload();
            }
        }
    }

    public final void setTitleText(String text) {
        TextView titleTextView = toolbar.titleText;
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void showCloseButton() {
        View view = toolbar.closeButton;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public final void checkSafetyWarn() {
        // Nothing happens without the layout, after a warning was already shown, or with no page
        // url.
        if (safetyWarnLayout == null || safetyWarnShown || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        if (safetyChecker == null) {
            safetyChecker = new SafetyChecker(getActivity());
        }
        String warningText = safetyChecker.getWarningText();
        // Empty warning text means no warning at all, even for a url that is not trusted.
        if (TextUtils.isEmpty(warningText)) {
            return;
        }
        boolean isTrust = safetyChecker.isTrusted(pageUrl);
        // 也检查WebView当前（可能已重定向）的地址
        if (!isTrust && !TextUtils.isEmpty(webView.getUrl())) {
            isTrust = safetyChecker.isTrusted(webView.getUrl());
        }
        if (isTrust) {
            return;
        }
        // Set before the animation starts, so later page finishes do not show the warning again.
        safetyWarnShown = true;
        safetyWarnText.setText(warningText);
        safetyWarnLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), com.album.xuancai.R.anim.top_in);
        safetyWarnLayout.startAnimation(animation);
        // Pending hides are removed first, so only one auto-hide is ever waiting.
        safetyWarnLayout.removeCallbacks(hideWarnRunnable);
        safetyWarnLayout.postDelayed(hideWarnRunnable, 3000);
        safetyWarnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSafetyWarn();
            }
        });
    }

    /**
     * Finishes the whole hosting activity instead of removing only this fragment.
     */
    public void closePage() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Return from the login page: reload only when a session now exists, so a cancelled
            // login leaves the page as it is.
            case 100:
                // 登录页面返回
                if (UserSession.getInstance().isLoggedIn()) {
                    reload();
                }
                break;

            case 101:
                // Returns early when no chooser callback is pending, for example after a duplicate
                // result.
                if (filePathCallback == null && filePathCallbacks == null) {
                    return;
                }
                Uri result = null;
                // This single Uri is used only on the single-callback path below.
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }

                // The Uri[] callback comes first. If both callbacks are pending, only the array
                // one is answered and the single one stays set.
                if (filePathCallbacks != null) {
                    onFileChooserResult(requestCode, resultCode, intent);
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
                break;
            case 102:
                // Request code 102 is handed to the JS bridge unchanged.
                jsApi.handleLoginResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the error layout has this listener (set in initViews), so a tap on it retries the
        // load.
        if (viewId == com.album.xuancai.R.id.layout_error) {
            reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageUrl = getArguments() != null ? getArguments().getString("url") : null;
        pageTitle = getArguments() != null ? getArguments().getString("title") : null;
        // A missing or empty url falls back to about:blank, so the check below always passes.
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = "about:blank";
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            Uri uri = Uri.parse(pageUrl);
            try {
                // For example, "…?refreshEnabled=true" enables refresh. about:blank is opaque, so
                // the call throws UnsupportedOperationException and canRefresh keeps its default
                // of false.
                canRefresh = uri.getBooleanQueryParameter("refreshEnabled", canRefresh);
            } catch (UnsupportedOperationException e) {
                // 非分层URI（如about:blank）不支持查询参数
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.album.xuancai.R.layout.fragment_web, container, false);

        // 初始化toolbar
        ViewGroup toolbarPlaceholder = (ViewGroup) view.findViewById(com.album.xuancai.R.id.toolbar_placeholder);
        toolbar = createToolbar(inflater, toolbarPlaceholder);
        // The root is added only when inflation produced one.
        if (toolbar.root != null) {
            toolbarPlaceholder.addView(toolbar.root);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView and the bridge are released. Removing hideWarnRunnable stops a pending
        // auto-hide from running after destroy.
        WebViewUtils.release(webView);
        jsApi.destroy();
        safetyWarnLayout.removeCallbacks(hideWarnRunnable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding starts the away timer; showing again checks whether the page has gone stale.
            hiddenTime = System.currentTimeMillis();
        } else {
            reloadIfExpired();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // The time is recorded here, but onResume does not call reloadIfExpired; only visibility
        // changes do.
        hiddenTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        if (reloadOnResume) {
            Logger.debug("NativeWebFragment", "onResume触发了Web加载");
            // A one-shot flag, cleared before the reload so only one reload happens per request.
            reloadOnResume = false;
            reload();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // The same bookkeeping as onHiddenChanged, driven by the user-visible hint instead.
            hiddenTime = System.currentTimeMillis();
        } else {
            reloadIfExpired();
        }
    }

    public final void hideSafetyWarn() {
        // Skips when there is no layout, a hide is already animating, or the warning is already
        // gone.
        if (safetyWarnLayout == null || safetyWarnAnimating || safetyWarnLayout.getVisibility() == View.GONE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), com.album.xuancai.R.anim.top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                safetyWarnAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                safetyWarnAnimating = false;
                // The layout becomes GONE only when the animation ends, so the warning slides out
                // before it disappears.
                safetyWarnLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        safetyWarnLayout.startAnimation(animation);
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public final void showShareDialog(){
        // Shares the WebView's current title and url, not pageUrl, with the launcher icon as the
        // image.
        AppShareUtil.share(getActivity(), webView, webView.getTitle(), webView.getUrl(), "",
                new ShareImage(getActivity(), com.album.xuancai.R.mipmap.ic_launcher),
                AppShareUtil.shareItems, new AppShareUtil.ShareCallback() {
                    @Override
                    public void onCopyLink() {
                        // Copies the WebView's current url, which may differ from pageUrl after
                        // redirects.
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, webView.getUrl());
                        cm.setPrimaryClip(clip);
                        ToastUtils.show3("复制成功");
                    }

                    @Override
                    public void onFeedback() {
                        // Opens the fixed feedback url in a new WebActivity; this method adds
                        // nothing to it.
                        WebActivity.start(getActivity(), "https://feedback.example/feedback/index?uid=[USERID]&token=[TOKEN]&tmp_id=");
                    }

                    @Override
                    public void onRefresh() {
                        reload();
                    }
                });
    }

    /**
     * Holds the toolbar views, any of which is null when the toolbar layout does not contain it.
     */
    public static class ToolbarHolder {
        public View root;
        public TextView titleText;
        public ImageView backButton;
        public View closeButton;
        public ImageView moreButton;
        public ProgressBar progressBar;
    }
}
