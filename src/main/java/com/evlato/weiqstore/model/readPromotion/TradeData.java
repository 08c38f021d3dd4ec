/*
 * Parcelable holder of an id, a class name and a picture string, rebuilt through CREATOR from what
 * writeToParcel writes. copy overwrites one instance from another. The fields have no
 * initializers, so they start as null.
 */
package com.evlato.weiqstore.model.readPromotion;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeData implements Parcelable{

    public static final String TAG = "TradeData";
    public String id;
    public String classname;
    public String pic;

    public TradeData(){

    }

    /**
     * Reads in the same order writeToParcel writes (id, classname, pic), so the two methods must
     * change together.
     */
    protected TradeData(Parcel in) {
        id = in.readString();
        classname = in.readString();
        pic = in.readString();
    }

    public static final Creator<TradeData> CREATOR = new Creator<TradeData>() {
        @Override
        public TradeData createFromParcel(Parcel in) {
            return new TradeData(in);
        }

        @Override
        public TradeData[] newArray(int size) {
            return new TradeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(classname);
        dest.writeString(pic);
    }

    /**
     * Assigns each of the three fields from another, which must be non-null.
     */
    public void copy(TradeData another){
        this.id = another.id;
        this.classname = another.classname;
        this.pic = another.pic;
    }
}
