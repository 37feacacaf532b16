/*
 * Equality and hashing use only id, so records with the same id but different dates match in a
 * HashSet or in List.contains.
 */
package com.dradera.app.model;

import java.util.Objects;

/**
 * 本地记录的模板，按id判断是否相同
 */
public class SpTemplateModel {

    /**
     *
     * 模板id
     */
    public String id;
    /**
     * 模板的时间
     */
    public long date;

    public SpTemplateModel(String id) {
        this.id = id;
    }

    public SpTemplateModel(String id, long date) {
        this.id = id;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpTemplateModel that = (SpTemplateModel) o;
        return Objects.equals(id, that.id);
    }

    public long getDate() {
        return date;
    }

    /**
     * Consistent with equals; two records whose ids are both null are equal and hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public void setDate(long date) {
        this.date = date;
    }
}
