package com.dradera.app.model;

import com.dradera.zlhttp.model.BaseModel;

/**
 * Reply of a feedback send: how many sends are left.
 */
public class FeedbackModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int left_count;

        public int getLeft_count() {
            return left_count;
        }
    }
}
