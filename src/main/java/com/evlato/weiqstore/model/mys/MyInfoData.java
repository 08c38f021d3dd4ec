/*
 * Mutable holder of account profile fields: the text values start as empty strings and the three
 * counters start at zero. clear restores exactly those defaults, so one instance can be refilled
 * and reused.
 */
package com.evlato.weiqstore.model.mys;

public class MyInfoData {

    public String nick = "";
    public String mobile = "";
    public String cash = "";
    public String freeze = "";
    public int paying = 0;
    public int complete = 0;
    public int working = 0;
    public String contact = "";
    public String email = "";
    public String qq = "";
    public String company = "";
    public String goodstype = "";

    public MyInfoData() {

    }

    public void clear() {
        nick = "";
        mobile = "";
        cash = "";
        freeze = "";
        paying = 0;
        complete = 0;
        working = 0;
        contact = "";
        email = "";
        qq = "";
        company = "";
        goodstype = "";
    }

}
