/* Stand-in for the Pangle (csj) ad SDK, which no registry serves: the native ad types CsjNativeAdBean reads. */
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
