package com.ll.melbelix.update.state;

/**
 * Plain mutable holder for an enabled flag, a channel string and a version string, with a getter
 * and a setter for each; nothing here validates or derives values.
 */
public class UpdateState {
    private boolean enabled;
    private String channel;
    private String version;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
