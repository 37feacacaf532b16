package com.dradera.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The works of one day: date is that day's midnight, and two models are equal when their days are.
 */
public class WorksTimeModel {
    public long date;
    public List<WorksModel> itemList = new ArrayList<>();

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorksTimeModel && ((WorksTimeModel) o).date == date;
    }

    @Override
    public int hashCode() {
        return (int) (date ^ (date >>> 32));
    }
}
