/*
 * Passes a reason to the BaseParams constructor and keeps an optional detail string; the
 * one-argument constructor leaves detail null.
 */
package com.evlato.weiqstore.thirdPart.getui.error;

import com.evlato.weiqstore.event.params.BaseParams;

public class GetuiException extends BaseParams {

    public String detail;

    public GetuiException(String _reason) {
        super(_reason);
    }

    public GetuiException(String _reason, String _detail) {
        super(_reason);
        detail = _detail;
    }


}
