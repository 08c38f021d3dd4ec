/*
 * Holds an order's detail fields and its list of content items; clear resets all of them so the
 * object can be filled again.
 */
package com.evlato.weiqstore.model.myOrders;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告主单据详情的数据类
 */
public class OrderDetailData {
    public String id = "";
    public String taskname = "";
    public int status = 0;
    public String status_name = "";
    public String plattype = "";
    public String plattype_name = "";
    public int type = 0;
    public String type_name = "";
    public String readprice = "";
    public String readfee = "";
    public String readcount = "";
    public String createday = "";
    public String publishday = "";
    public String forwardtext_ask = "";

    public List<OrderContentData> contentList = new ArrayList<>();

    public void clear() {
        id = "";
        taskname = "";
        status = 0;
        status_name = "";
        plattype = "";
        plattype_name = "";
        type = 0;
        type_name = "";
        readprice = "";
        readfee = "";
        readcount = "";
        createday = "";
        publishday = "";
        forwardtext_ask = "";
        // Assigns a fresh list instead of emptying the old one, so any list reference taken
        // earlier keeps its items and stays separate from later additions.
        contentList = new ArrayList<>();
    }
}
