package com.evlato.weiqstore.listener;

/**
 * Contract for registering MessageHandler callbacks, dispatching string messages to them, and
 * refreshing.
 */
public interface Router {
	void addListener(MessageHandler handler); 
	void removeListener(MessageHandler handler);
	void dispatch(String ...msg);
	void refresh();
}
