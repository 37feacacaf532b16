/*
 * Turns URLs into Intents and launches them, acting as the app's SchemeHandler. handle calls
 * resolveIntent, which first rewrites the https app prefix into the custom scheme. The result is
 * then dispatched three ways: web URLs go to an APK download or WebActivity, custom-scheme URLs
 * are mapped by host in buildAlbumIntent, and anything else becomes a generic VIEW intent if some
 * app can open it. launchIntent unwraps ContextWrappers to reach an Activity and starts it for
 * result. Without an Activity it starts a new task.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradera.app.App;
import com.dradera.app.activitys.ChatPageActivity;
import com.dradera.app.activitys.FullVideoTransitActivity;
import com.dradera.app.activitys.MainDyActivity;
import com.dradera.app.activitys.MinProgramWebActivity;
import com.dradera.app.activitys.RewardVideoTransitActivity;
import com.dradera.app.activitys.WebActivity;
import com.dradera.app.activitys.XiaomanActivity;
import app.util.download.ApkDownloader;
import scheme.SchemeHandler;

public class SchemeRouter implements SchemeHandler {

    public static SchemeRouter instance;

    /**
     * Double-checked lazy creation of the single router.
     */
    public static SchemeRouter getInstance() {
        if (instance == null) {
            synchronized (SchemeRouter.class) {
                if (instance == null) {
                    instance = new SchemeRouter();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefix() {
        return "https://com.album.xuancai/";
    }

    @Override
    public String getAdPrefix() {
        return "https://com.album.xuancai/ad";
    }

    /**
     * Returns true when there is nothing to launch, which covers empty URLs, APK downloads and
     * unmapped hosts. It returns false only when starting the activity throws.
     */
    @Override
    public boolean handle(Context context, String url, String interceptId) {
        Intent intent = resolveIntent(context, url, interceptId);
        if (intent == null) return true;
        try {
            launchIntent(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public Intent resolveIntent(Context context, String url, String interceptId) {
        if (TextUtils.isEmpty(url)) return null;
        String normalized = toInternalScheme(url);

        // Handle HTTP(S) URLs — detect apk vs web
        if (normalized.startsWith("http")) {
            // ".apk" anywhere in the URL, query string included, starts a download with the
            // application context. No Intent is returned.
            if (normalized.contains(".apk")) {
                ApkDownloader.download(App.getInstance(), normalized, null);
                return null;
            }
            return WebActivity.newIntent(context, normalized, null);
        }

        // Handle com.album.xuancai:// scheme
        if (normalized.startsWith("com.album.xuancai")) {
            // A prefix match without "://" also reaches here. In that case Uri parsing may find no
            // host, and null is returned.
            return buildAlbumIntent(context, normalized, interceptId);
        }

        // Fallback: open as a VIEW intent if something can handle it
        Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(normalized));
        // The VIEW intent is returned only when some installed app can handle it; otherwise the
        // URL is ignored.
        if (IntentResolver.canResolve(context, fallback)) {
            return fallback;
        }
        return null;
    }

    public final Intent buildAlbumIntent(Context context, String url, String interceptId) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) return null;

        switch (host) {
            case "chat": {
                String channelId = uri.getQueryParameter("channel_id");
                String title = uri.getQueryParameter("title");
                return ChatPageActivity.newIntent(context, channelId, title);
            }
            case "applets": {
                String appletUrl = uri.getQueryParameter("url");
                return MinProgramWebActivity.createIntent(context, appletUrl);
            }
            case "main":
                return new Intent(context, MainDyActivity.class);
            case "ad": {
                String mold = uri.getQueryParameter("mold");
                if ("video".equals(mold)) {
                    // The transit activities receive the whole URL rather than single query
                    // parameters.
                    return RewardVideoTransitActivity.createIntent(context, url);
                } else if ("fullVideo".equals(mold)) {
                    return FullVideoTransitActivity.createIntent(context, url);
                }
                return null;
            }
            case "action": {
                String placeId = uri.getQueryParameter("place_id");
                return XiaomanActivity.createIntent(context, placeId);
            }
            case "reward_video":
                return RewardVideoTransitActivity.createIntent(context, url);
            default:
                return null;
        }
    }

    /**
     * For the custom scheme, only host "applets" counts. Other URLs are judged by
     * WebActivity.isWebUrl.
     */
    public boolean isAppletUrl(String url) {
        String normalized = toInternalScheme(url);
        if (TextUtils.isEmpty(normalized)) return false;
        Uri uri = Uri.parse(normalized);
        if (normalized.startsWith("com.album.xuancai")) {
            return "applets".equals(uri.getHost());
        }
        return WebActivity.isWebUrl(normalized);
    }

    public boolean startsWithPrefix(String url, String prefix) {
        return !TextUtils.isEmpty(url) && url.startsWith(prefix);
    }

    /**
     * For the custom scheme this returns the url query parameter, which is null if absent. Any
     * other URL is returned after normalizing.
     */
    public String extractTargetUrl(String url) {
        String normalized = toInternalScheme(url);
        if (TextUtils.isEmpty(normalized)) return normalized;
        Uri uri = Uri.parse(normalized);
        if (normalized.startsWith("com.album.xuancai")) {
            return uri.getQueryParameter("url");
        }
        return normalized;
    }

    public static String toInternalScheme(String url) {
        if (TextUtils.isEmpty(url)) return url;
        String httpsPrefix = "https://com.album.xuancai/";
        if (url.startsWith(httpsPrefix)) {
            // replace swaps every occurrence of the prefix, not just the leading one.
            return url.replace(httpsPrefix, "com.album.xuancai://");
        }
        return url;
    }

    public final void launchIntent(Context context, Intent intent) {
        // An Activity is started for result with request code 10001. Wrappers are unwrapped
        // recursively through their base context until an Activity or a null base is reached.
        // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK, and setFlags replaces any flags the
        // intent already had.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 10001);
        } else if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base != null) {
                launchIntent(base, intent);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
