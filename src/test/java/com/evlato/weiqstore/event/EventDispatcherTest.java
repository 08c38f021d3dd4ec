/*
 * Checks EventDispatcher's delivery rule. An event reaches only the listeners registered under its
 * key, and delivery stops once a listener declines by returning false. The test registers one
 * filter, posts four events, and drains the main looper before reading what the filter recorded.
 */
package com.evlato.weiqstore.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlato.weiqstore.event.params.BaseParams;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.ItemFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void postedEventReachesListenersOfItsKeyUntilOneDeclines() {
        // Any AsyncTask the dispatcher starts runs inline on the test thread. Together with the
        // looper idle below, this makes delivery complete before the assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final List<String> heard = new ArrayList<>();
        EventDispatcher.registerListeners(new String[]{"show message"}, new ItemFilter() {
            @Override
            public boolean accept(BaseParams params) {
                heard.add(((StringParams) params).value);
                // Returns true after "a" (size 1) and false after "b" (size 2). After the false,
                // "c" never reaches this listener.
                return heard.size() < 2;
            }
        });
        // Posted under a key nobody registered, so it must not appear in heard.
        EventDispatcher.postEvent(new StringParams("other key", "ignored"));
        EventDispatcher.postEvent(new StringParams("show message", "a"));
        EventDispatcher.postEvent(new StringParams("show message", "b"));
        EventDispatcher.postEvent(new StringParams("show message", "c"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[a, b]", heard.toString());
    }
}
