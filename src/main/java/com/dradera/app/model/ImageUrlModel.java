package com.dradera.app.model;

import com.dradera.zlhttp.model.BaseModel;

/**
 * Reply of an image endpoint (segmentation, face fusion); the result image as a URL or as Base64 data.
 */
public class ImageUrlModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
