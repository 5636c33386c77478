package com.ll.melbelix.storytelling;

import android.app.Activity;

import com.ll.melbelix.storytelling.activity.StorytellingOperationActivity;

/**
 * State while nothing is shown: listening has not started or has stopped. Starting to listen
 * (onActivityCreated) opens the operation activity and binds the UI to it.
 */
public class DefaultUiState implements StorytellingUiState {

    @Override
    public void onActivityCreated(Activity activity) {
        StorytellingOperationActivity.start(activity);
        StorytellingStateManager.getInstance().setUiState(new ActivityBoundState());
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void exit() {
    }
}
