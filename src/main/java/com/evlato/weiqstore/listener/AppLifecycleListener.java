/*
 * Callbacks an implementer receives once when the app starts and once when it exits.
 */
package com.evlato.weiqstore.listener;

public interface AppLifecycleListener {
	void onAppStart();
	void onAppExit();
}
