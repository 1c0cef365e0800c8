/*
 * Holds one category's code, title and icon, and can travel in a Parcel between Android
 * components. Only the code and title are written to and read from the parcel, so categoryIcon is
 * null on a copy rebuilt from a parcel.
 */
package com.synoria.intl.appcenter.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CategoryBean implements Parcelable, Serializable, Cloneable {

    public String categoryCode;
    public String categoryTitle;
    public String categoryIcon;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel, because Parcel reads values back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryCode);
        dest.writeString(categoryTitle);
    }

    public CategoryBean() {

    }

    public CategoryBean(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.categoryCode = in.readString();
        this.categoryTitle = in.readString();
    }

    /**
     * Parcelable requires this factory; it rebuilds each instance through the Parcel constructor.
     */
    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

}
