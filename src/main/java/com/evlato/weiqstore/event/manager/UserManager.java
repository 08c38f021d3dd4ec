/*
 * Singleton holding the current user's data and token, telling registered VisibilityListeners
 * onShow when the token changes and onHide when the data is cleared. Login state is read from the
 * token alone: any non-blank token counts as logged in.
 */
package com.evlato.weiqstore.event.manager;

import com.evlato.weiqstore.listener.ResultListener;
import com.evlato.weiqstore.listener.VisibilityListener;
import com.evlato.weiqstore.model.UserData;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

//用来管理用户的一些信息
public class UserManager implements ResultListener {
    public static final String[] EMPTY_TYPES = new String[]{};
    private static UserManager instance = new UserManager();

    private UserData userData = new UserData();

    public UserData getUserData() {
        return userData;
    }

    private List<VisibilityListener> listeners = new ArrayList<>();

    private UserManager() {
        HttpManager.getInstance().addListener(EMPTY_TYPES, this);
    }

    public void addListener(VisibilityListener listener) {
        // Duplicates, by equals, are skipped; listeners are notified in insertion order.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyLogout() {
        for (VisibilityListener listener : listeners) {
            listener.onHide();
        }
    }

    private void notifyLogin() {
        for (VisibilityListener listener : listeners) {
            listener.onShow();
        }
    }

    /**
     * The data is cleared before listeners are told, so by the time onHide runs the stored user
     * data is already cleared.
     */
    public void clear() {
        userData.clear();
        notifyLogout();
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void setToken(String token) {
        // Only a change notifies: setting the same token again calls no listener, while any
        // different value, blank included, calls onShow on each.
        if (!getToken().equals(token)) {
            getInstance().getUserData().setWeiqtoken(token);
            notifyLogin();
        }
    }

    public String getToken() {
        return getInstance().getUserData().getWeiqtoken();
    }

    public boolean isLoggedIn() {
        return !StringUtils.isBlank(getToken());
    }

    @Override
    public void onResult(String key, String data) {
        switch (key) {
        }
    }
}
