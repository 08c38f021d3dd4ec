/*
 * Queues message texts that arrive as "show message" events and shows them one at a time as
 * centered long toasts, paced by the shared frame tick. The private constructor subscribes to all
 * three callout keys and registers as a frame observer, so both start as soon as the class is
 * loaded. The two connection events are turned into new "show message" events with fixed texts. At
 * most every 500 ms, onFrame calls showNextMessage, which posts to the attached activity's UI
 * thread; there one message is taken from the set and removed. Nothing is shown until setActivity
 * supplies an activity.
 */
package com.evlato.weiqstore.control;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.manager.EventManager;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ItemFilter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;

public class CalloutManager implements ItemFilter,EnterFrameManager.FrameObserver {

    /**
     * Keys passed to EventManager and matched in accept; the strings here must stay identical to
     * the switch cases.
     */
    public static final String[] calloutTypes = {"show message","bad connect","lost connect"};

    private static CalloutManager instance = new CalloutManager();

    private Activity activity;

    /**
     * Because this is a set, a message text that is already waiting is stored and shown once.
     * Waiting messages come out in HashSet order, not in arrival order.
     */
    private Collection<String> pendingMessages = Collections.synchronizedSet(new HashSet<String>());

    private Timer timer = null;

    private long lastFrameTime = 0;

    private CalloutManager(){
        Log.d("CalloutManager", ".....................init");

        // Starts the pacing clock, so the first pacing check happens no sooner than 500 ms after
        // creation.
        lastFrameTime = SystemClock.elapsedRealtime();

        EventManager.getInstance().addListeners(calloutTypes,this);
        EnterFrameManager.getInstance().addObserver(this);
    }

    public static CalloutManager getInstance(){
        if(instance == null){
            synchronized (CalloutManager.class){
                if(instance == null) instance = new CalloutManager();
            }
        }
        return instance;
    }

    public void showHtmlToast(String message){
        // Html.fromHtml lets a message carry simple markup, and the application context lets the
        // toast be built without an activity.
        Toast toast =  Toast.makeText(Application.getInstance(), Html.fromHtml(message),Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        if(!(toast instanceof Toast)){
            toast.show();
        }else{
            VdsAgent.showToast(toast);
        }
    }

    public void showToast(String message){
        Toast toast = Toast.makeText(Application.getInstance(),message,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        if(!(toast instanceof Toast)){
            toast.show();
        }else{
            VdsAgent.showToast(toast);
        }
    }

    @Override
    public boolean accept(BaseParams p) {
        switch (p.key){
            case "show message":

                String str = ((StringParams)p).value;
                // This is the same lock that the UI-thread reader holds, so an add never
                // interleaves with the iterate-and-remove in showNextMessage.
                synchronized (pendingMessages) {
                    pendingMessages.add(str);
                }

                Log.d("CalloutManager","message list:" + pendingMessages);

                break;
            case "bad connect":
                // Re-posted rather than added directly, so the fixed text goes through the same
                // "show message" path and the same de-duplication.
                EventDispatcher.postEvent(new StringParams("show message","当前网络状况不佳"));
                break;
            case "lost connect":
                EventDispatcher.postEvent(new StringParams("show message","当前网络不可用"));
                break;
        }
        // Returns true for every key, including keys not listed in the switch.
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFrame(long deltaT) {
        long time = SystemClock.elapsedRealtime();
        // Lets at most one message out per 500 ms; for example, three queued messages take about
        // 1.5 s to begin showing.
        if(time - lastFrameTime >= 500){
            lastFrameTime = time;
            showNextMessage();
        }
    }

    private void showNextMessage(){
        // Checked without the lock only to avoid posting a runnable; the runnable re-checks
        // hasNext because the set may be empty by the time it runs.
        if(pendingMessages.size() > 0 && activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (pendingMessages){
                        Iterator iterator = pendingMessages.iterator();
                        if(iterator.hasNext() ){
                            String msg = (String)iterator.next();
                            showHtmlToast(msg);
                            iterator.remove();

                            Log.d("CalloutManager","read callout message form list..." + msg);

                        }
                    }
                }
            });
        }
    }

}
