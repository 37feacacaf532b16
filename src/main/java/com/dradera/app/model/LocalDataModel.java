/*
 * Pairs a local work's file name with its template. equals and hashCode use only fileName, so two
 * entries with the same name count as one in a set or map.
 */
package com.dradera.app.model;

import java.util.Objects;

/**
 * 本地作品与其模板，按文件名判断是否相同
 */
public class LocalDataModel {

    /**
     * 作品文件名（不含child_之后的部分）
     */
    public String fileName;
    /**
     * 作品所用的模板
     */
    public MouldListModel.Data.DataDTO dataDTO;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(fileName, ((LocalDataModel) o).fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName);
    }
}
