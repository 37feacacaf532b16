/*
 * Chat list entry with a path and text; getItemType always returns 1, so every entry uses the same
 * multi-item view type.
 */
package com.dradera.app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatModel implements MultiItemEntity {

    private String path;
    private String tx;

    public String getPath() {
        return path;
    }

    public String getTx() {
        return tx;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
