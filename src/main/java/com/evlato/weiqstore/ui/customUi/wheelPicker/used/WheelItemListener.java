/*
 * Receives the items index of the row a wheel came to rest on.
 */
package com.evlato.weiqstore.ui.customUi.wheelPicker.used;

public interface WheelItemListener {
	void onItemSelected(int index);
}
