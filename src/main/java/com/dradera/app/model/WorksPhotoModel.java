package com.dradera.app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The item type is simply the stored type, so a caller must set it before the item is shown.
 */
public class WorksPhotoModel implements MultiItemEntity {
    private int type;
    private long data;
    private WorksModel worksModel;

    public long getData() {
        return data;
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

    public void setData(long data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWorksModel(WorksModel worksModel) {
        this.worksModel = worksModel;
    }
}
