/*
 * Callback that tests one event parameter item and returns a boolean result.
 */
package com.evlato.weiqstore.listener;

import com.evlato.weiqstore.event.params.BaseParams;

public interface ItemChecker {
	boolean check(BaseParams item);
}
