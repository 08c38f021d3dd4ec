/*
 * Forwards each Step given to dispatchPage to the single Callback set through setPageHandler.
 * Steps sent while no handler is set are dropped, and setting a new handler replaces the previous
 * one.
 */
package com.evlato.weiqstore.control.apps;

import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.control.apps.step.Callback;
import com.evlato.weiqstore.control.apps.step.Step;

public class PageDispatcher implements LifecycleListener{
	private static PageDispatcher instance;
	private Callback pageHandler;
	
	public static PageDispatcher getInstance(){
		if(instance == null){
			synchronized(PageDispatcher.class){
				if(instance == null){
					instance = new PageDispatcher();
				}
			}
		}
		return instance;
	}
	
	public void setPageHandler(Callback callback){
		this.pageHandler = callback;
	}
	
	public void dispatchPage(Step step){
		if(pageHandler != null){
			pageHandler.onResult(step);
		}
	}
	
	@Override
	public void onStart() {		
	}

	@Override
	public void onStop() {		
	}
	
}
