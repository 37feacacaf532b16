/* Stand-in for the ad SDK layer (com.dradera.basead), which no registry serves: plain types only. */
package com.dradera.basead.bean;

/**
 * The size an ad is asked for: its layout size, its express view size and its image size.
 */
public class ZlAdSize {
    public int layoutWidth, layoutHeight, expressWidth, expressHeight, imageWidth, imageHeight;

    public ZlAdSize() {
    }

    public ZlAdSize(int width, int height) {
        this(width, height, width, height, width, height);
    }

    public ZlAdSize(int layoutWidth, int layoutHeight, int expressWidth, int expressHeight, int imageWidth, int imageHeight) {
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.expressWidth = expressWidth;
        this.expressHeight = expressHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }
}
