/*
 * Pairs a status id with its name; copy takes both values from another instance, and the constants
 * give string ids.
 */
package com.evlato.weiqstore.model.myOrders;

public class OrderStatus {
    public String id = "";
    public String name = "";

    /**
     * String ids 1, 2 and 4, matching the String id field.
     */
    public static final String JIN_XING_ZHONG = "1";
    public static final String YI_WAN_CHANGE = "2";
    public static final String DAI_FU_KUAN = "4";

    public void copy(OrderStatus d) {
        this.id = d.id;
        this.name = d.name;
    }

    @Override
    public String toString() {
        return "OrderStatus{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
