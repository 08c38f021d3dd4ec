/*
 * Stores values as JSON strings in the app's private SharedPreferences file, which is named after
 * the package, using Gson to save and load them. The lifecycle and visibility callbacks keep the
 * "weiqtoken" entry in step with UserManager: onStart reads it into UserManager, onShow writes the
 * current token, and onHide deletes the entry.
 */
package com.evlato.weiqstore.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.manager.UserManager;
import com.evlato.weiqstore.listener.LifecycleListener;
import com.evlato.weiqstore.listener.VisibilityListener;

public class LocalShareManager implements LifecycleListener, VisibilityListener{

    private static LocalShareManager instance = new LocalShareManager();

    private SharedPreferences preferences;

    public static LocalShareManager getInstance(){
        if(instance == null) {
            synchronized (LocalShareManager.class) {
                if(instance == null) instance = new LocalShareManager();
            }
        }
        return instance;
    }

    private LocalShareManager(){

        preferences= Application.getInstance().getSharedPreferences(Application.getInstance().getPackageName(),
                Context.MODE_PRIVATE);

    }

    public <T> void save(String key,T obj){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key,new Gson().toJson(obj));
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value at
        // once, so a load right after this call returns it.
        edit.apply();
    }

    public <T> T load(String key,Class type){
        String str = preferences.getString(key,"");
        // The cast to T is unchecked, so a T that does not match type fails only where the result
        // is used.
        return (T)new Gson().fromJson(str,type);
    }

    public void remove(String key){
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        edit.apply();

        Log.d("LocalShareManager","clear data cache by key:" + key);
    }


    @Override
    public void onStart() {

        String token =  load("weiqtoken", String.class) ;
        // Only a non-null result replaces UserManager's token.
        if(token != null){
            UserManager.getInstance().setToken(token);
        }

        Log.d("LocalShareManager","weiqtoken loaded:" + (token != null));

    }

    @Override
    public void onStop() {

    }
    @Override
    public void onShow() {
        save("weiqtoken", UserManager.getInstance().getToken());
    }

    @Override
    public void onHide() {
        remove("weiqtoken");
    }
}
