/*
 * Bundles the title, text, link and picture of something to share, and passes it between
 * components as a Parcelable. The picture can travel as a URL string, as a Bitmap, or both; the
 * Parcel constructor reads the four strings and then the Bitmap in the order writeToParcel writes
 * them.
 */
package com.evlato.weiqstore.model.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareData implements Parcelable {
    public String title = "";
    public String content = "";
    public String url = "";
    public String picUrl = "";
    public Bitmap picData = null;

    public ShareData() {
    }

    protected ShareData(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        picUrl = in.readString();
        // Uses the Bitmap class loader to rebuild the image; a null picData written by
        // writeParcelable reads back as null.
        picData = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(picUrl);
        dest.writeParcelable(picData, flags);
    }

    @Override
    public String toString() {
        return "ShareData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", picData=" + picData +
                '}';
    }
}
