/*
 * Shows a list dialog of share choices for a web page and acts on the one tapped. share turns the
 * given ShareItem list into labels in the same order, so the tapped index maps back to its item.
 * The two WeChat items send a link card through the Umeng ShareAction, built from the page's
 * title, description and thumbnail. The other three items go to the caller's ShareCallback. Share
 * results reach the user only as toasts.
 */
package com.dradera.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.dradera.umshare.ZlShareMedia;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;
import java.util.List;

import app.core.share.ShareImage;
import app.core.share.ShareListener;
import app.util.ToastUtils;

/**
 * The share panel of a web page: shares the page's link to WeChat friends or Moments, or runs one
 * of the page's own items (copy link, feedback, refresh) through its ShareCallback.
 */
public class AppShareUtil {

    /**
     * Every ShareItem in declaration order, for a full panel. Arrays.asList gives a fixed-size
     * list, so items cannot be added or removed.
     */
    public static final List<ShareItem> shareItems = Arrays.asList(ShareItem.values());

    public enum ShareItem {
        WEIXIN("微信好友"), WEIXIN_CIRCLE("朋友圈"), COPY_LINK("复制链接"), FEEDBACK("反馈"), REFRESH("刷新");

        public final String label;

        ShareItem(String label) {
            this.label = label;
        }
    }

    public interface ShareCallback {
        void onCopyLink();

        void onFeedback();

        void onRefresh();
    }

    /** A share failure whose message is shown to the user as it is. */
    public static class CustomShareException extends Exception {
        public CustomShareException(String message) {
            super(message);
        }
    }

    public static void share(final Activity activity, WebView webView, final String title, final String url,
                             final String description, final ShareImage thumb, final List<ShareItem> items,
                             final ShareCallback callback) {
        // labels[i] matches items.get(i), which is what lets the click's which index find the
        // item. For example, items [REFRESH, WEIXIN] shows 刷新 first, and which = 1 shares to
        // WeChat friends.
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).label;
        }
        new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (items.get(which)) {
                    case WEIXIN:
                        shareWeb(activity, ZlShareMedia.WEIXIN, title, url, description, thumb);
                        break;
                    case WEIXIN_CIRCLE:
                        shareWeb(activity, ZlShareMedia.WEIXIN_CIRCLE, title, url, description, thumb);
                        break;
                    case COPY_LINK:
                        callback.onCopyLink();
                        break;
                    case FEEDBACK:
                        callback.onFeedback();
                        break;
                    case REFRESH:
                        callback.onRefresh();
                        break;
                }
            }
        }).show();
    }

    /**
     * Builds a UMWeb link card from the page fields and shares it to the platform given by the
     * media's umShareMedia.
     */
    private static void shareWeb(Activity activity, ZlShareMedia media, String title, String url,
                                 String description, ShareImage thumb) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(thumb);
        new ShareAction(activity).withMedia(web).setPlatform(media.umShareMedia).setCallback(new ShareListener() {
            @Override
            public void onStart(ZlShareMedia media) {
            }

            @Override
            public void onSuccess(ZlShareMedia media) {
                ToastUtils.show3("分享成功啦~");
            }

            @Override
            public void onError(ZlShareMedia media, Throwable error) {
                // Only QQ is named as QQ; every other platform is named as WeChat. A not-installed
                // error is recognised by comparing the error's message with Umeng's NotInstall
                // message, and any other failure gives the generic share-failed toast.
                String name = media == ZlShareMedia.QQ ? "QQ" : "微信";
                ToastUtils.show(UmengErrorCode.NotInstall.getMessage().equals(error.getMessage())
                        ? "未安装" + name : name + "分享失败", true);
            }

            @Override
            public void onCancel(ZlShareMedia media) {
                ToastUtils.show3("微信分享已取消");
            }
        }).share();
    }

    /** Videos are not shared: the user is told so. */
    public static void shareVideo() {
        ToastUtils.show3("暂不支持分享视频");
    }
}
