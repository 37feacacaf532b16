/* Part of the share stand-in (the maker's Umeng share module is not available here): the share platforms. */
package com.dradera.umshare;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Part of the share stand-in (the maker's Umeng share module is not available here): the app's
 * share platforms, each with its Umeng platform.
 */
public enum ZlShareMedia {
    WEIXIN(SHARE_MEDIA.WEIXIN),
    WEIXIN_CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE),
    QQ(SHARE_MEDIA.QQ);

    public final SHARE_MEDIA umShareMedia;

    ZlShareMedia(SHARE_MEDIA umShareMedia) {
        this.umShareMedia = umShareMedia;
    }

    /** The app's platform for an Umeng platform (null for null). */
    public static ZlShareMedia of(SHARE_MEDIA platform) {
        for (ZlShareMedia media : values()) {
            if (media.umShareMedia == platform) {
                return media;
            }
        }
        return null;
    }
}
