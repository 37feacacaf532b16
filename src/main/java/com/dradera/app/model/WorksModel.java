/*
 * Parcelable record of one saved work: a file path, a long date and a selection flag. Two
 * instances are equal when their paths are equal, and hashCode also uses only the path. Lists and
 * sets therefore treat entries with the same path as one work, whatever their date or check state.
 */
package com.dradera.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorksModel implements Parcelable {
    public String path;
    public long date;

    public boolean isChecked;
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof  WorksModel)
        {
            return ((WorksModel)obj).path.equals(path);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, so an instance without a path can still go into hashed
        // collections.
        return path != null ? path.hashCode() : 0;
    }

    public long getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public WorksModel()
    {

    }

    public WorksModel(Parcel in) {
        // Reads in the same order writeToParcel writes: path, then date, then the flag as one
        // byte.
        path = in.readString();
        date = in.readLong();
        isChecked = in.readByte() != 0;
    }

    public static final Creator<WorksModel> CREATOR = new Creator<WorksModel>() {
        @Override
        public WorksModel createFromParcel(Parcel in) {
            return new WorksModel(in);
        }

        @Override
        public WorksModel[] newArray(int size) {
            return new WorksModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(date);
        // The flag is stored as one byte, 1 or 0, and the Parcel constructor reads any non-zero
        // byte as true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
