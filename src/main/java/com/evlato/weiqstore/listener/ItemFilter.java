/*
 * Callback deciding whether an event parameter item is accepted, returning true when it is.
 */
package com.evlato.weiqstore.listener;

import com.evlato.weiqstore.event.params.BaseParams;

public interface ItemFilter {
	boolean accept(BaseParams item);
}
