package com.dradera.app.model;

/**
 * An ad request from the campaign page: its request id, the ad type ("1" = rewarded video) and the placement.
 */
public class JsBridgeBean {
    public String requestId;
    public String adType;
    public String pid;
}
