// Stand-in for the GrowingIO analytics SDK's entry point (not served by any registry).
// It keeps the configuration it is started with and tracks nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {
    private static Configuration configuration;

    /**
     * Ignores application, which GrowingIO's SDK hooks into to collect events.
     */
    public static void startWithConfiguration(Application application, Configuration config) {
        configuration = config;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }
}
