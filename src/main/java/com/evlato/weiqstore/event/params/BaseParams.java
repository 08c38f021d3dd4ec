/*
 * Event parameter carrying a key, with Bundle extras and Intent left null until set.
 */
package com.evlato.weiqstore.event.params;

import android.content.Intent;
import android.os.Bundle;

public class BaseParams {
	public String key = "";
	public Bundle extras = null;
	public Intent intent = null;
	
	public BaseParams(String key){
		this.key = key;
	}
}
