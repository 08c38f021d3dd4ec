/*
 * Parcelable holder of four strings (id, target name, picture and class id) that Android rebuilds
 * through CREATOR. The fields have no initializers, so they start null, and a null written to the
 * parcel reads back as null.
 */
package com.evlato.weiqstore.model.readPromotion;

import android.os.Parcel;
import android.os.Parcelable;

public class GoalData implements Parcelable{

    public static final String TAG = "GoalData";
    public String id;
    public String targetname;
    public String pic;
    public String classid;

    public GoalData(){

    }

    /**
     * Read order must match writeToParcel's write order field for field, or later values land in
     * the wrong fields.
     */
    protected GoalData(Parcel in) {
        id = in.readString();
        targetname = in.readString();
        pic = in.readString();
        classid = in.readString();
    }

    public static final Creator<GoalData> CREATOR = new Creator<GoalData>() {
        @Override
        public GoalData createFromParcel(Parcel in) {
            return new GoalData(in);
        }

        @Override
        public GoalData[] newArray(int size) {
            return new GoalData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(targetname);
        dest.writeString(pic);
        dest.writeString(classid);
    }
}
