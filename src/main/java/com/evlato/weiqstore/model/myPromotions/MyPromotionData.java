/*
 * Holds a promotion's id, name and creation time as strings and lets Android pass it between
 * components as a Parcelable. Android rebuilds it through CREATOR from the values writeToParcel
 * writes, and copy overwrites one instance's fields with another's.
 */
package com.evlato.weiqstore.model.myPromotions;

import android.os.Parcel;
import android.os.Parcelable;

public class MyPromotionData implements Parcelable {

    public static final String TAG = "MyPromotionData";

    public String id = "";
    public String name = "";
    public String createTime = "";

    public MyPromotionData(){

    }

    /**
     * Reads in the same order writeToParcel writes: id, name, createTime. Adding a field means
     * changing both methods in step, or every later value shifts.
     */
    protected MyPromotionData(Parcel in) {
        id = in.readString();
        name = in.readString();
        createTime = in.readString();
    }

    public static final Creator<MyPromotionData> CREATOR = new Creator<MyPromotionData>() {
        @Override
        public MyPromotionData createFromParcel(Parcel in) {
            return new MyPromotionData(in);
        }

        @Override
        public MyPromotionData[] newArray(int size) {
            return new MyPromotionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(createTime);
    }

    /**
     * Copies the three references from another, which must not be null.
     */
    public void copy(MyPromotionData another){
        this.id = another.id;
        this.name = another.name;
        this.createTime = another.createTime;
    }
}
