/*
 * Response model whose Data turns server font-type entries into DrawData objects lazily, on the
 * first getDrawData call that finds something to parse, and caches them in drawDataList.
 */
package com.dradera.app.model;

import com.dradera.app.view.freefont.data.DrawData;
import com.dradera.zlhttp.model.BaseModel;

import com.blankj.utilcode.util.GsonUtils;
import common.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Describe 公共数据的模型
 *
 */
public class DrawDataResult extends BaseModel  {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    public static class Data implements Serializable{

        public List<DrawData> getDrawData() {
            // The cached list is returned when it already has entries or when parameters is null
            // or empty. For example, three parameters give up to three DrawData on the first call,
            // and later calls return that same list without parsing again. If every entry fails to
            // parse, the list stays empty and the next call tries again.
            if (CollectionUtils.isNotEmpty(this.drawDataList) || CollectionUtils.isEmpty(parameters)) {
                return this.drawDataList;
            }
            // 把后台的参数解析成统一的模型
            for (TemplateModel.Data.FontTypeDTO item : parameters) {
                // Each entry's font_type_json is passed to GsonUtils.fromJson with DrawData.class.
                DrawData data = GsonUtils.fromJson(item.getFont_type_json(), DrawData.class);
                // Null results are skipped, so the list can be shorter than parameters.
                if (data != null) {
                    data.id = item.getFont_type_id();
                    this.drawDataList.add(data);
                }
            }
            return drawDataList;
        }

        /**
         * 公共的数据列表
         */
        private List<DrawData> drawDataList = new ArrayList<>();
        private List<TemplateModel.Data.FontTypeDTO> parameters;
        /**
         * 签名
         */
        private String signature;

        public List<TemplateModel.Data.FontTypeDTO> getParameters() {
            return parameters;
        }

        public String getSignature() {
            return signature;
        }

        /**
         * Setting new parameters after a successful getDrawData leaves the cached list unchanged.
         */
        public void setParameters(List<TemplateModel.Data.FontTypeDTO> parameters) {
            this.parameters = parameters;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }

}
