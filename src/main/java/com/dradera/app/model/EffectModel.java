package com.dradera.app.model;

import java.util.Objects;

/**
 * 本地记录的特效，按id判断是否相同
 */
public class EffectModel {

    /**
     * 特效id
     */
    public String id;
    /**
     * 特效的时间
     */
    public long date;

    public EffectModel(String id) {
        this.id = id;
    }

    public EffectModel(String id, long date) {
        this.id = id;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(id, ((EffectModel) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
