/*
 * Parcelable record of one account transaction line: string ids, an int type with its display
 * name, an amount, a balance and a time. The parcel constructor and writeToParcel must keep the
 * same field order, with type read and written as an int between the strings. copy overwrites
 * every field from another record, and toString lists the field values by reflection for log
 * output.
 */
package com.evlato.weiqstore.model.tradings;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

public class TradingWaterData implements Parcelable {

    public String id = "";
    public String waterId = "";
    public int type = 0;
    public String typeName = "";
    public String cash = "";
    public String balance = "";
    public String time = "";

    public TradingWaterData() {
    }

    /**
     * The order mirrors writeToParcel: id, waterId, type (int), typeName, cash, balance, time. A
     * mismatch would shift every later value, and readInt would consume string data.
     */
    protected TradingWaterData(Parcel in) {
        id = in.readString();
        waterId = in.readString();
        type = in.readInt();
        typeName = in.readString();
        cash = in.readString();
        balance = in.readString();
        time = in.readString();
    }

    public static final Creator<TradingWaterData> CREATOR = new Creator<TradingWaterData>() {
        @Override
        public TradingWaterData createFromParcel(Parcel in) {
            return new TradingWaterData(in);
        }

        @Override
        public TradingWaterData[] newArray(int size) {
            return new TradingWaterData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(waterId);
        dest.writeInt(type);
        dest.writeString(typeName);
        dest.writeString(cash);
        dest.writeString(balance);
        dest.writeString(time);
    }

    public void copy(TradingWaterData another) {
        this.id = another.id;
        this.waterId = another.waterId;
        this.type = another.type;
        this.typeName = another.typeName;
        this.cash = another.cash;
        this.balance = another.balance;
        this.time = another.time;
    }

    /**
     * Builds one "name : value" line per declared field and appends them after Object's class@hash
     * text. getDeclaredFields has no guaranteed order and also returns the static CREATOR, so that
     * field appears in the output too.
     */
    @Override
    public String toString() {
        String retStr = "";
        Field[] fields = this.getClass().getDeclaredFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    retStr += fields[i].getName() + " : " + fields[i].get(this) + "\n";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.toString() + "\n" + retStr;
    }
}
