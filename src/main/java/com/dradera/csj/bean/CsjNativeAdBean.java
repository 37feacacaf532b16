/*
 * Adapts a TTNativeAd from the openadsdk SDK to the ZlAdBean interface. Each getter reads the
 * wrapped ad, and the SDK's image mode and interaction type are mapped onto ZlAdBean's int and
 * boolean values. getRealAd hands the SDK object back to callers that need it directly.
 */
package com.dradera.csj.bean;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dradera.basead.bean.ZlAdBean;

import common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CsjNativeAdBean extends ZlAdBean {

    private TTNativeAd ttNativeAd;

    public CsjNativeAdBean(TTNativeAd ttNativeAd) {
        this.ttNativeAd = ttNativeAd;
    }


    @Override
    public Object callExtra(String method, Map<String, Object> params) {
        // Only the method names getAdLogo and getButtonText are answered from the wrapped ad; any
        // other name, and its params, go to the superclass unchanged.
        if ("getAdLogo".equals(method)) {
            return ttNativeAd.getAdLogo();
        } else if ("getButtonText".equals(method)) {
            return ttNativeAd.getButtonText();
        }
        return super.callExtra(method, params);
    }

    @Override
    public int getAdPatternType() {
        // Image mode 3 maps to pattern 2 and mode 5 maps to pattern 4; every other mode, unknown
        // ones included, falls back to 1.
        switch (ttNativeAd.getImageMode()) {
            case 3:
                return 2;
            case 5:
                return 4;
            default:
                return 1;

        }
    }

    @Override
    public String getDesc() {
        return ttNativeAd.getDescription();
    }

    @Override
    public String getIconUrl() {
        // A missing icon yields null instead of throwing.
        return ttNativeAd.getIcon() != null ? ttNativeAd.getIcon().getImageUrl() : null;
    }

    @Override
    public List<String> getImageListUrl() {
        // Never returns null: an empty or null SDK image list gives an empty list, otherwise URLs
        // keep the SDK's order.
        List<String> datas = new ArrayList<>();
        List<TTImage> ttImages = ttNativeAd.getImageList();
        if (CollectionUtils.isNotEmpty(ttImages)) {
            for (TTImage ttImage : ttImages) {
                datas.add(ttImage.getImageUrl());
            }
        }
        return datas;
    }

    @Override
    public String getImageUrl() {
        // Uses only the first image, and returns null when the list is null or empty.
        return CollectionUtils.isNotEmpty(ttNativeAd.getImageList()) ? ttNativeAd.getImageList().get(0).getImageUrl() : null;
    }

    @Override
    public String getTitle() {
        return ttNativeAd.getTitle();
    }

    @Override
    public boolean isDownloadApp() {
        // True only when the SDK interaction type equals 4.
        return ttNativeAd.getInteractionType() == 4;
    }

    @Override
    public TTNativeAd getRealAd() {
        return ttNativeAd;
    }
}
