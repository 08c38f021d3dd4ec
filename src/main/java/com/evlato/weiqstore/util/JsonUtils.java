/*
 * Null-tolerant getters over org.json objects. Each wraps one JSONObject lookup, logs and swallows
 * any exception (missing key, wrong type or a null object), and returns a default instead: null
 * for objects and arrays, 0 for numbers and an empty string for strings.
 */
package com.evlato.weiqstore.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对json对象操作的工具类
 */
public class JsonUtils {
	public static JSONObject getJsonObject(JSONObject json, String key){
		JSONObject jObj=null;
		try{
			jObj=json.getJSONObject(key);
		}catch(Exception e){
			Log.d("JsonTools", "get "+key +" failed");
		}
		return jObj;
	}
	
	public static JSONArray getJsonArray(JSONObject json, String key){
		JSONArray jArray=null;
		try{
			jArray=json.getJSONArray(key);
		}catch(Exception e){
			Log.d("JsonTools", "get "+key +" failed");
		}
		return jArray;
	}
	
	public static int getInt(JSONObject json, String key){
		// A stored 0 and a missing key both come back as 0, so callers cannot tell them apart.
		int ret=0;
		try{
			ret=json.getInt(key);
		}catch(Exception e){
			Log.d("JsonTools", "get "+key +" failed");
		}
		return ret;
	}
	
	public static long getLong(JSONObject json, String key){
		long ret=0;
		try{
			ret=json.getLong(key);
		}catch(Exception e){
			Log.d("JsonTools", "get "+key +" failed");
		}
		return ret;
	}
	
	public static String getString(JSONObject json, String key){
		String ret="";
		try{
			ret=json.getString(key);
		}catch(Exception e){
			Log.d("JsonTools", "get "+key +" failed");
		}
		return ret;
	}


}
