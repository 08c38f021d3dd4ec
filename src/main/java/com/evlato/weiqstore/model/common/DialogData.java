/*
 * Carries a dialog's title, text, two button labels and an outside-touch flag between components
 * as a Parcelable, with the fields written and read in one fixed order.
 */
package com.evlato.weiqstore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 弹窗的数据
 * 标题
 * 内容
 * 按钮的名称
 */
public class DialogData implements Parcelable {
    public String title = "";
    public String content = "";
    public String btnLabel1 = "";
    public String btnLabel2 = "";

    public boolean isCanceledOnTouchOutside = false;//点击外部是否可以关闭弹窗

    public DialogData() {
    }

    protected DialogData(Parcel in) {
        title = in.readString();
        content = in.readString();
        btnLabel1 = in.readString();
        btnLabel2 = in.readString();
        // Booleans travel through the Parcel as one byte: writeToParcel stores 1 for true and 0
        // for false, and any non-zero byte reads back as true.
        isCanceledOnTouchOutside = in.readByte() != 0;
    }

    public static final Creator<DialogData> CREATOR = new Creator<DialogData>() {
        @Override
        public DialogData createFromParcel(Parcel in) {
            return new DialogData(in);
        }

        @Override
        public DialogData[] newArray(int size) {
            return new DialogData[size];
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
        dest.writeString(btnLabel1);
        dest.writeString(btnLabel2);
        dest.writeByte((byte) (isCanceledOnTouchOutside ? 1 : 0));
    }
}
