/*
 * Event parameter that adds an int value to the BaseParams key.
 */
package com.evlato.weiqstore.event.params;

public class IntParams extends BaseParams{
	public int value = 0;
	public IntParams(String key, int value){
		super(key);
		this.value = value;
	}
}
