/*
 * Callback receiving a result as a status string and a message string.
 */
package com.evlato.weiqstore.listener;

public interface ResultListener {
	void onResult(String status, String msg);
}
