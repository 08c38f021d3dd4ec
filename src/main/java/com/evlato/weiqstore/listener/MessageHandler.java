/*
 * Callback receiving a variable number of string message parts to process.
 */
package com.evlato.weiqstore.listener;

public interface MessageHandler {
	void handle(String ...msg);
}
