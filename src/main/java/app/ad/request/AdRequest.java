/*
 * Describes one ad request as plain public fields, created through the nested builder. build runs
 * validate and then copies every builder field into a new AdRequest. toBuilder goes the other way
 * through copyOf, so a request can be cloned and edited. Object fields are copied by reference, so
 * a request and any builder or request made from it share the same Quota and size objects.
 */
package app.ad.request;

import android.content.Context;
import android.util.Log;

import app.ad.quota.Quota;

import com.dradera.basead.AdPlatform;
import com.dradera.basead.AdType;
import com.dradera.basead.bean.ZlAdSize;

/**
 * 广告请求
 */

public class AdRequest {
    public AdPlatform platform;
    public Context context;
    public String poiName;
    public String poiId;
    public ZlAdSize adSize;
    /**
     * A bare AdRequest leaves count at 0, while requests made by the builder start from its
     * default of 1.
     */
    public int count;
    public Quota quota;
    public AdType adType;

    @Deprecated
    public boolean flagged;//是否标记广告

    public AdRequest() {

    }

    /**
     * Edits made to the returned builder do not change this request, but the quota and size it
     * holds are the same instances this request uses.
     */
    public AdRequestBuilder toBuilder() {
        return AdRequestBuilder.copyOf(this);
    }

    public AdPlatform getPlatform() {
        return platform;
    }

    public AdType getAdType() {
        return adType;
    }

    public Context getContext() {
        return context;
    }

    public int getCount() {
        return count;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public Quota getQuota() {
        return quota;
    }

    public ZlAdSize getAdSize() {
        return adSize;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public static class AdRequestBuilder {
        public Context context;
        public String poiName;
        public String poiId;
        public ZlAdSize adSize;
        /**
         * Defaults to 1, so a request built without setCount asks for one ad.
         */
        public int count = 1;
        public Quota quota;
        public AdPlatform platform;
        public AdType adType;

        @Deprecated
        public boolean flagged;

        public AdRequestBuilder(Context context) {
            this.context = context;
        }

        public static AdRequestBuilder copyOf(AdRequest request) {
            // The constructor already sets context from the request, and the next line assigns the
            // same value again.
            AdRequestBuilder builder = new AdRequestBuilder(request.getContext());
            builder.context = request.context;
            builder.poiName = request.poiName;
            builder.poiId = request.poiId;
            builder.adSize = request.adSize;
            builder.count = request.count;
            // This copies the reference, so the old request and the new builder share one Quota
            // and its remaining count.
            builder.quota = request.quota;
            builder.platform = request.platform;
            builder.flagged = request.flagged;
            builder.adType = request.adType;
            return builder;
        }

        /**
         * Name and id are set together. validate logs an error if either is still null at build
         * time.
         */
        public AdRequestBuilder setPoi(String name, String id) {
            this.poiName = name;
            this.poiId = id;
            return this;
        }

        public AdRequestBuilder setCount(int count) {
            this.count = count;
            return this;
        }


        public AdRequestBuilder setQuota(Quota quota) {
            this.quota = quota;
            return this;
        }


        public AdRequestBuilder setPlatform(AdPlatform platform) {
            this.platform = platform;
            return this;
        }

        public AdRequestBuilder setAdSize(ZlAdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public AdRequestBuilder setAdType(AdType adType) {
            this.adType = adType;
            return this;
        }


        public AdRequest build() {
            // This must run before the copy below, so that the default size and quota it fills in
            // reach the request.
            validate();
            AdRequest request = new AdRequest();
            request.context = context;
            request.poiName = poiName;
            request.poiId = poiId;
            request.adSize = adSize;
            request.count = count;
            request.quota = quota;
            request.platform = platform;
            request.flagged = flagged;
            request.adType = adType;
            return request;
        }

        public final void validate() {
            // A missing placement name or id only logs an error. Building still goes ahead, and
            // the request carries the null.
            if (poiName == null || poiId == null) {
                Log.e("广告帮助类", "AdRequest构建失败, mPoi==null");
            }
            if (adSize == null) {
                adSize = new ZlAdSize();
            }
            // A fresh Quota has one remaining use and is disabled.
            if (quota == null) {
                quota = new Quota();
            }
        }
    }

}
