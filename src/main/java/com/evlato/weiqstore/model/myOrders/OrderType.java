/*
 * Pairs a category id with its name; copy takes both values from another instance, and toString
 * prints them for logging.
 */
package com.evlato.weiqstore.model.myOrders;

/**
 * 订单的类别
 */
public class OrderType {

    public String id = "";
    public String name = "";

    public void copy(OrderType d) {
        this.id = d.id;
        this.name = d.name;
    }

    @Override
    public String toString() {
        return "OrderType{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
