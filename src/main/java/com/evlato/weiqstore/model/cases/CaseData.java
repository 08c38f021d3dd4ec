/*
 * Holds one case entry as public string fields plus a list of tags, and moves it between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so any added field must go into both methods at the same position.
 * copy overwrites every field from another instance, and toString prints all of them for logging.
 */
package com.evlato.weiqstore.model.cases;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 案例的数据类
 */
public class CaseData implements Parcelable {
    public static final String TAG = "CaseData";

    public String id = "";
    public String pic = "";
    public String taskname = "";
    /**
     * Starts as null, unlike the string fields, which start empty; a null list written by
     * writeStringList comes back as null from createStringArrayList.
     */
    public List<String> tag = null;
    public String pageview = "";
    public String url = "";
    public String type = "";
    public String form = "";
    public String price = "";
    public String effect = "";
    public String money = "";
    public String detailurl = "";

    public String is_open = "";

    /**
     * Kept as strings because the type field they describe is a String.
     */
    public static final String AN_LI_TYPE = "3";
    public static final String TUI_GUANG_TYPE = "4";

    public CaseData() {
    }

    /**
     * Reads values in the same sequence writeToParcel writes them; a Parcel carries no field
     * names, so swapping a pair such as is_open and detailurl in only one method would silently
     * put each value in the other field.
     */
    protected CaseData(Parcel in) {
        id = in.readString();
        pic = in.readString();
        taskname = in.readString();
        tag = in.createStringArrayList();
        pageview = in.readString();
        url = in.readString();
        type = in.readString();
        form = in.readString();
        price = in.readString();
        effect = in.readString();
        money = in.readString();

        is_open = in.readString();
        detailurl = in.readString();
    }

    public static final Creator<CaseData> CREATOR = new Creator<CaseData>() {
        @Override
        public CaseData createFromParcel(Parcel in) {
            return new CaseData(in);
        }

        @Override
        public CaseData[] newArray(int size) {
            return new CaseData[size];
        }
    };

    @Override
    public String toString() {
        return "CaseData{" +
                "id='" + id + '\'' +
                ", pic='" + pic + '\'' +
                ", taskname='" + taskname + '\'' +
                ", tag=" + tag +
                ", pageview='" + pageview + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", form='" + form + '\'' +
                ", price='" + price + '\'' +
                ", effect='" + effect + '\'' +
                ", money='" + money + '\'' +
                ", is_open='" + is_open + '\'' +
                ", detailurl='" + detailurl + '\'' +
                '}';
    }

    /**
     * Assigns every field from data, including form, is_open and detailurl; the tag list is shared
     * by reference, so later changes to it show in both objects, and a null data throws
     * NullPointerException.
     */
    public void copy(CaseData data) {
        this.id = data.id;
        this.pic = data.pic;
        this.taskname = data.taskname;
        this.tag = data.tag;
        this.pageview = data.pageview;
        this.url = data.url;
        this.type = data.type;
        this.price = data.price;
        this.effect = data.effect;
        this.money = data.money;
        this.form = data.form;

        this.is_open = data.is_open;
        this.detailurl = data.detailurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pic);
        dest.writeString(taskname);
        dest.writeStringList(tag);
        dest.writeString(pageview);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(form);
        dest.writeString(price);
        dest.writeString(effect);
        dest.writeString(money);

        dest.writeString(is_open);
        dest.writeString(detailurl);
    }
}
