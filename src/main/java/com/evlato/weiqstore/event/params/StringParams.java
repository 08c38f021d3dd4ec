/*
 * Event parameter that adds a String value to the BaseParams key.
 */
package com.evlato.weiqstore.event.params;

public class StringParams extends BaseParams{
	public String value = "";
	public StringParams(String key, String value){
		super(key);
		this.value = value;
	}
}
