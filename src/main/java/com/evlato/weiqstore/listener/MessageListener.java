/*
 * Callback through which a variable number of string message parts are sent.
 */
package com.evlato.weiqstore.listener;

public interface MessageListener {
	void send(String ...msg); 
}
