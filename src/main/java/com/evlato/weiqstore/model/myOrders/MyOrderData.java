/*
 * Holds one order list entry: an int state code, display names, amount, time, task and platform
 * strings, and a string type. It is passed between components as a Parcelable, with the Parcel
 * constructor reading the fields in the order writeToParcel writes them, and copy overwrites all
 * nine fields from another instance. The constants at the end give the string type codes and the
 * int state codes.
 */
package com.evlato.weiqstore.model.myOrders;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderData implements Parcelable {
    //我的订单栏的数据类
    public String id = "";

    /**
     * A new object starts in state 1 rather than 0; the constant can be used here before its
     * declaration because it is a compile-time constant.
     */
    public int state = DAI_SHEN_HE_STATE;
    public String stateName = "";
    public String cash = "";
    public String createTime = "";
    public String taskName = "";
    public String typeName = "";
    public String plattype = "";
    public String type = "";

    public MyOrderData() {
    }

    protected MyOrderData(Parcel in) {
        id = in.readString();
        // state is read as an int in second position, matching writeInt in writeToParcel; reading
        // it with readString instead would misalign every later field.
        state = in.readInt();
        stateName = in.readString();
        cash = in.readString();
        createTime = in.readString();
        taskName = in.readString();
        typeName = in.readString();
        plattype = in.readString();
        type = in.readString();
    }

    public static final Creator<MyOrderData> CREATOR = new Creator<MyOrderData>() {
        @Override
        public MyOrderData createFromParcel(Parcel in) {
            return new MyOrderData(in);
        }

        @Override
        public MyOrderData[] newArray(int size) {
            return new MyOrderData[size];
        }
    };

    @Override
    public String toString() {
        return "MyOrderData{" +
                "id='" + id + '\'' +
                ", state=" + state +
                ", stateName='" + stateName + '\'' +
                ", cash='" + cash + '\'' +
                ", createTime='" + createTime + '\'' +
                ", taskName='" + taskName + '\'' +
                ", typeName='" + typeName + '\'' +
                ", plattype='" + plattype + '\'' +
                ", type='" + type + '\'' +
                '}';
    }


    /**
     * Copies all nine fields; a null data throws NullPointerException.
     */
    public void copy(MyOrderData data) {
        this.id = data.id;
        this.state = data.state;
        this.stateName = data.stateName;
        this.cash = data.cash;
        this.createTime = data.createTime;
        this.taskName = data.taskName;
        this.typeName = data.typeName;
        this.plattype = data.plattype;
        this.type = data.type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(state);
        dest.writeString(stateName);
        dest.writeString(cash);
        dest.writeString(createTime);
        dest.writeString(taskName);
        dest.writeString(typeName);
        dest.writeString(plattype);
        dest.writeString(type);
    }

    /**
     * Type codes are strings, matching the String type field.
     */
    public static final String WEI_YUE_DU_TYPE = "20";

    public static final String ZENG_FEN_TONG_TYPE = "21";

    public static final String YI_CHU_DA_TYPE = "22";

    //订单状态码
    public static final int CAO_GAO_STATE = 0;//"草稿";
    public static final int DAI_SHEN_HE_STATE = 1;//"待审核";
    public static final int TONG_GUO_STATE = 2;//"通过";
    public static final int WEI_TONG_GUO_STATE = 3;//"未通过";
    public static final int YI_JI_SU_STATE = 4;//"已结算";
    public static final int JIAO_TING = 5;//"叫停";
    public static final int SHAN_CHU_STATE = 6;//"删除";
    public static final int QU_XIAO_STATE = 7;//"取消";
    public static final int XIAO_HUI_STATE = 8;//"撤销";
    public static final int WEI_FU_KUAN_STATE = 9;//"未付款";
    public static final int YI_DA_CHENG_STATE = 10;//"已达成";
    public static final int YI_FU_KUAN_DAI_WAN_SHAN = 20;//"已付款待完善";
    public static final int DAI_QUE_REN_STATE = 21;//"待确认";
    public static final int WEI_WAN_SHAN_WEI_FU_KUAN_ZYB = 22;//"未完善未付款";
    public static final int WEI_FU_KUAN_WEI_WAN_SHAN_YXD = 23;
    public static final int YI_ZHI_FU_YI_WAN_SHAN_DQY = 24;//"已付款已完善待确认";

}
