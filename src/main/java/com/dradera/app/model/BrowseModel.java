package com.dradera.app.model;

/**
 * 浏览次数的数据模型
 */
public class BrowseModel {

    /**
     * 首次浏览的时间
     */
    public long time;
    /**
     * 当前浏览的时间
     */
    public long iOneTime;

    /**
     * 浏览的总时长
     */
    public long totalTime;

}
