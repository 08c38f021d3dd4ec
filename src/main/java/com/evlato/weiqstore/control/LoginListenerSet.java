/*
 * A Router that delivers to every registered handler at most once per refresh. refresh sets a
 * pending flag, and dispatch calls all handlers and clears the flag, so a second dispatch without
 * a new refresh does nothing. Handlers are held in a HashSet, so adding one twice has no effect
 * and call order is not fixed.
 */
package com.evlato.weiqstore.control;

import com.evlato.weiqstore.listener.MessageHandler;
import com.evlato.weiqstore.listener.Router;

import java.util.Collection;
import java.util.HashSet;

public class LoginListenerSet implements Router {

    private Collection<MessageHandler> listeners = new HashSet<>();
    private boolean pending = false;

    @Override
    public void addListener(MessageHandler listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(MessageHandler listener) {
        listeners.remove(listener);
    }

    @Override
    public void dispatch(String... params) {
        if (pending) {
            for (MessageHandler listener : listeners) {
                listener.handle(params);
            }
            pending = false;
        }
    }

    @Override
    public void refresh() {
        pending = true;
    }

}
