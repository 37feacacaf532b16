/*
 * List entry that pairs a WorksModel with a date and a type. getItemType returns that type, so the
 * multi-item adapter picks each entry's layout from whatever setType stored.
 */
package com.dradera.app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WorksPhotoModel implements MultiItemEntity {
    private int type;
    private long date;
    private WorksModel worksModel;

    public long getDate() {
        return date;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public WorksModel getWorksModel() {
        return worksModel;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWorksModel(WorksModel worksModel) {
        this.worksModel = worksModel;
    }
}
