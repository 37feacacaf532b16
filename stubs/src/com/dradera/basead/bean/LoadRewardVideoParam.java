/* Stand-in for the ad SDK layer (com.dradera.basead), which no registry serves: plain types only. */
package com.dradera.basead.bean;

public class LoadRewardVideoParam {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
