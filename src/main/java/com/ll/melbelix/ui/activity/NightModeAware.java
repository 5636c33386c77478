package com.ll.melbelix.ui.activity;

/**
 * A view or loader that switches its colours when the reader's night mode changes.
 */
public interface NightModeAware {
    void onNightModeChanged(boolean nightMode);
}
