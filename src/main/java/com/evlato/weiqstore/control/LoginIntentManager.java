/*
 * Holds a pending login intent and a set of message handlers, and acts on visibility changes.
 * onShow starts the pending intent once and then notifies the handlers, while onHide starts
 * HomeActivity. setContext must be called before either callback, because both start activities
 * through the stored context.
 */
package com.evlato.weiqstore.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.Router;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.ui.screens.HomeActivity;

public class LoginIntentManager implements VisibilityListener{

    // 添加一个singleton

    private static LoginIntentManager instance = new LoginIntentManager();

    private Intent loginIntent;

    private Context context;

    /**
     * This set delivers only after refresh, and dispatch calls refresh first, so every dispatch
     * made here reaches all handlers.
     */
    private Router listeners = new LoginListenerSet();

    public static LoginIntentManager getInstance(){
        if(instance == null){
            synchronized ( LoginIntentManager.class ){
                if(instance == null){
                    instance = new LoginIntentManager();
                }
            }
        }
        return instance;
    }



    @Override
    public void onShow() {

        Log.d("LoginIntentManager","user login login intent: " + getLoginIntent());

        if(getLoginIntent() != null){
            context.startActivity(getLoginIntent());
            // Cleared after starting, so a later onShow does not open the same screen again.
            loginIntent = null;
        }

        // Handlers receive the class name as the only parameter.
        dispatch("LoginIntentManager");

    }

    @Override
    public void onHide() {

        context.startActivity(new Intent(context,HomeActivity.class));

    }

    public void addListener(MessageHandler listener){
        this.listeners.addListener(listener);
    }

    public void removeListener(MessageHandler listener){
        this.listeners.removeListener(listener);
    }

    public void dispatch(String... params){
        for(String param:params){
            Log.d("LoginIntentManager",param);
        }

        // 先标记为待通知，再通知所有监听器
        this.listeners.refresh();

        this.listeners.dispatch(params);

    }

    public Intent getLoginIntent() {
        return loginIntent;
    }

    public void setLoginIntent(Intent loginIntent) {
        // Started once, by the next onShow.
        this.loginIntent = loginIntent;
        Log.d("LoginIntentManager",""+this.loginIntent);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
