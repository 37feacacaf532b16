package com.dradera.app.model;

/**
 * A task the campaign page opens: the link it leads to.
 */
public class XiaomanModel {
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
