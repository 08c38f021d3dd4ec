/*
 * Static entry points that forward listener registration, interceptor changes and event posting to
 * the single EventManager instance, so callers need not fetch it; no logic of its own is added.
 */
package com.evlato.weiqstore.event;

import com.evlato.weiqstore.event.manager.EventManager;
import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.listener.ItemChecker;
import com.evlato.weiqstore.listener.ItemFilter;

public class EventDispatcher {
    public static void registerListeners(String[] eventTypes, ItemFilter listener) {
        EventManager.getInstance().addListeners(eventTypes, listener);
    }

    public static void addInterceptor(ItemChecker interceptor) {
        EventManager.getInstance().addInterceptor(interceptor);
    }

    public static void unregisterInterceptor(ItemChecker interceptor) {
        EventManager.getInstance().removeInterceptor(interceptor);
    }

    public static void postEvent(BaseParams event) {
        EventManager.getInstance().postEvent(event);
    }
}
