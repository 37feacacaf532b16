/*
 * Groups the home column position, the page position and the sub-channel id into one Serializable
 * object.
 */
package com.dradera.app.model;

import java.io.Serializable;

public class BundleModel implements Serializable {

    /**
     * 首页栏目的位置
     */
    public int iPos;
    /**
     * 首页栏目在指定页里面的位置
     */
    public int iPage;
    /**
     * 选择的子频道
     */
    public String channelId;
}
