package com.evlato.weiqstore.control;

import com.evlato.weiqstore.interfaces.LoginListener;
import com.evlato.weiqstore.interfaces.LoginNotifier;

import java.util.Collection;
import java.util.HashSet;

/**
 * A HashSet, so a listener added twice is notified once, in no fixed order.
 */
public class LoginListenerSet implements LoginNotifier {

    private Collection<LoginListener> listeners = new HashSet<>();
    private boolean pending = false;

    @Override
    public void addListener(LoginListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void dispatch(String... params) {
        // Does nothing unless refresh ran since the last dispatch; if a listener throws, pending
        // stays true.
        if (pending) {
            for (LoginListener listener : listeners) {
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
