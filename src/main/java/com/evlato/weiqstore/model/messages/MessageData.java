/*
 * Holds one message with eight string fields and two int fields, and passes it between components
 * as a Parcelable. The Parcel constructor reads the eight strings and then the two ints in the
 * same order writeToParcel writes them; copy overwrites all ten fields from another instance, and
 * toString prints them for logging.
 */
package com.evlato.weiqstore.model.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息的数据类
 */
public class MessageData implements Parcelable {

    public String id = "";
    public String time = "";
    public String title = "";
    public String content = "";
    public String typeName = "";
    public String wapurl = "";
    public String linkpage = "";
    public String linkid = "";

    /**
     * Both ints start at 0, which matches none of the three type constants below.
     */
    public int type = 0;
    public int total = 0;

    /**
     * Int codes 1 to 3, of the same type as the int type field.
     */
    public static final int XI_TONG_TYPE = 1;
    public static final int YE_WU_TYPE = 2;
    public static final int ZHANG_HU_TYPE = 3;

    public MessageData() {
    }

    protected MessageData(Parcel in) {
        id = in.readString();
        time = in.readString();
        title = in.readString();
        content = in.readString();
        typeName = in.readString();
        wapurl = in.readString();
        linkpage = in.readString();
        linkid = in.readString();
        // The ints are read last because writeToParcel writes them after linkid; moving either
        // call without the other shifts every later value.
        type = in.readInt();
        total = in.readInt();
    }

    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    @Override
    public String toString() {
        return "MessageData{" +
                "id='" + id + '\'' +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", typeName='" + typeName + '\'' +
                ", wapurl='" + wapurl + '\'' +
                ", linkpage='" + linkpage + '\'' +
                ", linkid='" + linkid + '\'' +
                ", type=" + type +
                ", total=" + total +
                '}';
    }

    /**
     * Copies every field, the strings by reference, which is harmless because String is immutable;
     * a null data throws NullPointerException.
     */
    public void copy(MessageData data) {
        this.id = data.id;
        this.time = data.time;
        this.title = data.title;
        this.content = data.content;
        this.typeName = data.typeName;
        this.type = data.type;
        this.total = data.total;
        this.linkpage = data.linkpage;
        this.wapurl = data.wapurl;
        this.linkid = data.linkid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(typeName);
        dest.writeString(wapurl);
        dest.writeString(linkpage);
        dest.writeString(linkid);
        dest.writeInt(type);
        dest.writeInt(total);
    }
}
