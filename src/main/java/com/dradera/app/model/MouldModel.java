package com.dradera.app.model;

import com.dradera.zlhttp.model.BaseModel;

/**
 * Reply of the mould endpoint ("change template"): data is the one template to edit with.
 */
public class MouldModel extends BaseModel {

    private MouldListModel.Data.DataDTO data;

    public MouldListModel.Data.DataDTO getData() {
        return data;
    }
}
