/*
 * Response wrapper whose data is a plain list of font groups, reachable both as a public field and
 * through its accessors.
 */
package com.dradera.app.model;

import com.dradera.zlhttp.model.BaseModel;

import java.util.List;

/**
 *
 *  Describe 信息格式
 *
 */
public class DebugWorksModel extends BaseModel {

    public List<TemplateModel.Data.FontGroupDTO> data;

    public List<TemplateModel.Data.FontGroupDTO> getData() {
        return data;
    }

    public void setData(List<TemplateModel.Data.FontGroupDTO> data) {
        this.data = data;
    }

}
