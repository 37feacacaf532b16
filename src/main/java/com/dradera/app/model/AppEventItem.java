/*
 * Mutable bean that carries the fields of one tracked event; every field is private and is reached
 * through a getter and a setter, with no checks or conversions.
 */
package com.dradera.app.model;

/**
 * 埋点的item
 */
public class AppEventItem {

    private String channel_id;
    private int tab_place;
    /**
     * 项目标识
     */
    private String font_group_id, template_id;
    /**
     * 位置，默认为-100
     */
    private int position = -100;
    /**
     * Both fields start with a capital letter, so their setters assign them without a this.
     * prefix. If the fields were renamed to lower case, the parameter would shadow the field and
     * those setters would silently do nothing.
     */
    private String TraceInfo, TraceId;
    /**
     * 事件名称
     */
    private String type;

    /**
     * 离开时的埋点
     */
    private long stay;

    public String getChannel_id() {
        return channel_id;
    }

    public String getFont_group_id() {
        return font_group_id;
    }

    /**
     * Returns -100 until setPosition is called; tab_place and stay have no such marker and start
     * at 0.
     */
    public int getPosition() {
        return position;
    }

    public long getStay() {
        return stay;
    }

    public int getTab_place() {
        return tab_place;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getTraceId() {
        return TraceId;
    }

    public String getTraceInfo() {
        return TraceInfo;
    }

    public String getType() {
        return type;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setFont_group_id(String font_group_id) {
        this.font_group_id = font_group_id;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setStay(long stay) {
        this.stay = stay;
    }

    public void setTab_place(int tab_place) {
        this.tab_place = tab_place;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setTraceId(String traceId) {
        TraceId = traceId;
    }

    public void setTraceInfo(String traceInfo) {
        TraceInfo = traceInfo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
