package com.dradera.app.model;

import com.dradera.zlhttp.model.BaseModel;

/**
 * Reply of the tourist login: the uid and token given to this device.
 */
public class TouristLoginModel extends BaseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uid;
        private String token;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }
}
