/*
 * Callback pair notified when something is shown and when it is hidden.
 */
package com.evlato.weiqstore.listener;

public interface VisibilityListener {
	void onShow();
	void onHide();
}
