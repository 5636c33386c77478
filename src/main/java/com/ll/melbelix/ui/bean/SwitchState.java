package com.ll.melbelix.ui.bean;

/**
 * An on/off flag kept in a JSON list (one per lucky-draw gift tier, LuckyDrawPrefs).
 */
public class SwitchState {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
