/*
 * Holds the signed-in user's token, name, id, expiry and registration times, area code and user
 * type, and lets them cross Android component boundaries as a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because Parcel values carry no names.
 * clear returns every field to the same defaults the initializers set, and toString lists the
 * fields by reflection.
 */
package com.evlato.weiqstore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

public class UserData implements Parcelable{

    public static final String TAG = "UserData";

    private String weiqtoken = "";

    private String username = "";

    private String userid = "";

    private long expire = 0;

    private long regtime = 0;

    private String areaCode = "0086";

    private int usertype = 0;


    /**
     * Reads in exactly the order writeToParcel writes: three strings, two longs, a string and an
     * int. Reordering either side misaligns every later value.
     */
    protected UserData(Parcel source) {
        weiqtoken = source.readString();
        username = source.readString();
        userid = source.readString();
        expire = source.readLong();
        regtime = source.readLong();
        areaCode = source.readString();
        usertype = source.readInt();


    }

    public UserData() {
    }

    public void clear() {

        weiqtoken = "";

        username = "";

        userid = "";

        expire = 0;

        regtime = 0;

        areaCode = "0086";

        usertype = 0;
    }

    public String getWeiqtoken() {
        return weiqtoken;
    }

    public void setWeiqtoken(String weiqtoken)
    {
        // Compares the new value with equals against the current token, which starts as an empty
        // string so the first call does not throw.
        if(!this.weiqtoken.equals(weiqtoken)) {
            this.weiqtoken = weiqtoken;
        }
    }

    @Override
    public String toString() {
        String result = "";
        // getDeclaredFields includes the static TAG and CREATOR as well as the instance fields.
        // Reading the private fields works because the access is made from inside the declaring
        // class.
        Field[] fields = this.getClass().getDeclaredFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    result = result + fields[i].getName() + " : " + fields[i].get(this) + "\n";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weiqtoken);
        dest.writeString(username);
        dest.writeString(userid);
        dest.writeLong(expire);
        dest.writeLong(regtime);
        dest.writeString(areaCode);
        dest.writeInt(usertype);
    }


    /**
     * Parcelable requires this to rebuild instances; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getRegtime() {
        return regtime;
    }

    public void setRegtime(long regtime) {
        this.regtime = regtime;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }
}
