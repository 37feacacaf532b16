/* Stand-in for the Pangle (csj) ad SDK, which no registry serves: the native ad types CsjNativeAdBean reads. */
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;

import java.util.List;

public interface TTNativeAd {
    Bitmap getAdLogo();

    String getButtonText();

    int getImageMode();

    String getDescription();

    TTImage getIcon();

    List<TTImage> getImageList();

    String getTitle();

    int getInteractionType();
}
