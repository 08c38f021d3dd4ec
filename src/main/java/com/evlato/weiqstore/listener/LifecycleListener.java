/*
 * Callback pair for start and stop of the component it is registered with.
 */
package com.evlato.weiqstore.listener;

public interface LifecycleListener {
	void onStart();
	void onStop();
}
