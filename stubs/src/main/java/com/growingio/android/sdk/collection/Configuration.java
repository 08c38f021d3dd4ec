// Stand-in for the GrowingIO analytics SDK's Configuration (not served by any registry):
// only the builder calls that Application.onCreate makes. It records the settings and sends nothing.
package com.growingio.android.sdk.collection;

public class Configuration {
    public boolean useId;
    public boolean trackAllFragments;
    public String channel;

    public Configuration useID() {
        useId = true;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
