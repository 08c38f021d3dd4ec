/*
 * Builds a bare request for the goods type list. It has a query-string path and a name, with none
 * of the shared client fields, timestamp or token.
 */
package com.evlato.weiqstore.netWork.user;

import com.evlato.weiqstore.netWork.RequestPackage;

public class GoodsTypeRequest extends RequestPackage {
    public static String path = "?c=common.goodstype";

    public static RequestPackage create(){
        RequestPackage request = new GoodsTypeRequest();
        request.setUrl(path);
        request.setRequestName("goodstype req");
        return request;
    }
}
