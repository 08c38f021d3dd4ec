/*
 * Error type that carries a message, passed up to BaseParams, and an integer code that stays 1
 * unless the two-argument constructor sets it.
 */
package com.evlato.weiqstore.netWork.exception;

import com.evlato.weiqstore.event.params.BaseParams;

public class ApiException extends BaseParams {


    public int code = 1;

    public ApiException(String msg) {
        super(msg);
    }

    public ApiException(String msg, int code) {
        super(msg);
        this.code = code;
    }


}
