/*
 * Keeps listeners grouped by event key, plus a set of interceptors, and delivers posted events to
 * them. postEvent hands each event to an AsyncTask on the serial executor, whose background step
 * only passes it through. dispatch therefore runs later on the main thread, one event at a time in
 * posting order. Interceptors see each event first, and any one returning true stops it; otherwise
 * every listener registered under the event's key gets it, and those returning false are dropped
 * for good.
 */
package com.evlato.weiqstore.event.manager;

import android.os.AsyncTask;
import android.util.Log;

import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.listener.ItemChecker;
import com.evlato.weiqstore.listener.ItemFilter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class EventManager {
    /**
     * Created when the class loads, so getInstance's null branch runs only if this field has been
     * cleared.
     */
    private static EventManager instance = new EventManager();
    private final static String TAG = "EventManager";
    protected Map<String, Collection<ItemFilter>> listenersByType = new HashMap<>();
    protected Collection<ItemChecker> interceptors = new HashSet<>();

    public static EventManager getInstance() {
        if (instance == null) {
            Log.d(TAG, ".........................null");
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    public void postEvent(final BaseParams event) {
        // Returns before any listener runs: onPostExecute calls dispatch on the main thread, so a
        // caller on the main thread sees listeners run only after its current work finishes.
        new DispatchTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, event);
        Log.d(TAG, "event :" + event);
    }

    public void addListener(String eventType, ItemFilter listener) {
        // A key's set is created on first use; being a HashSet, registering the same listener
        // twice for a key keeps one entry.
        if (listenersByType.get(eventType) == null) {
            listenersByType.put(eventType, new HashSet<ItemFilter>());
        }
        listenersByType.get(eventType).add(listener);
        Log.d(TAG, "add listener type :" + eventType + "     size:" + listenersByType.get(eventType).size());
    }

    public void addListeners(String[] types, ItemFilter listener) {
        for (String type : types) {
            addListener(type, listener);
        }
    }

    public void addInterceptor(ItemChecker interceptor) {
        interceptors.add(interceptor);
    }

    public void removeInterceptor(ItemChecker interceptor) {
        interceptors.remove(interceptor);
    }

    private void dispatch(BaseParams event, boolean hasInterceptor){
        Log.d(TAG, "{" + event + "}");
        // Interceptor order follows the HashSet and is not defined; null entries are pruned as
        // they are met.
        if (hasInterceptor) {
            Iterator<ItemChecker> iterator = interceptors.iterator();//移除空的拦截器，拦截器处理了事件则不再分发
            while (iterator.hasNext()) {
                ItemChecker interceptor = iterator.next();
                if (interceptor == null) {
                    iterator.remove();
                } else {
                    if (interceptor.check(event)) {
                        return;
                    }
                }
            }
        }

        // With no listeners for this key the event is dropped, after interceptors have already
        // seen it.
        if(listenersByType.get(event.key) == null ||listenersByType.get(event.key).size() == 0){
            return;
        }
        Iterator<ItemFilter> iterator = listenersByType.get(event.key).iterator();//移除空的监听器和返回false的监听器
        while (iterator.hasNext()) {
            ItemFilter listener = iterator.next();
            // Example: with A returning true and B returning false, both get this event, but only
            // A is left for the next event of this key.
            if (listener == null || !listener.accept(event)) {
                iterator.remove();
            }
        }


        Log.d(TAG, "event type:" + event.key);

        Log.d(TAG, "listeners :" + String.valueOf(listenersByType.get(event.key)));
        Log.d(TAG, " size:" + listenersByType.get(event.key).size());
    }

    private class DispatchTask extends AsyncTask<BaseParams, Void, BaseParams> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(BaseParams event) {
            dispatch(event);
        }

        @Override
        protected BaseParams doInBackground(BaseParams... events) {
            return events[0];
        }

        /**
         * The only caller of the outer dispatch, always with interceptors enabled.
         */
        protected void dispatch(BaseParams event) {
            EventManager.this.dispatch(event, true);
        }
    }
}
