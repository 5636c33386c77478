package com.ll.melbelix.storytelling;

import android.app.Activity;

/**
 * Where the storytelling player shows itself while a book is being read aloud: nowhere
 * (DefaultUiState), in the operation activity (ActivityBoundState) or as a thumbnail popup on
 * another activity (PopupBoundState). StorytellingStateManager forwards the activity life cycle to
 * the current state, which may replace itself.
 */
public interface StorytellingUiState {

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    /**
     * Playback stopped: close whatever this state shows.
     */
    void exit();
}
