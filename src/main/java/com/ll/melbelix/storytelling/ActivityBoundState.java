/*
 * UI state for while the storytelling operation activity is in front. When another activity
 * resumes, it builds a thumbnail popup for that activity and hands over to a PopupBoundState. When
 * the operation activity itself resumes, it keeps a reference so that exit can close it.
 */
package com.ll.melbelix.storytelling;

import android.app.Activity;

import com.ll.melbelix.storytelling.activity.StorytellingOperationActivity;
import com.ll.melbelix.storytelling.activity.StorytellingThumbnailPopup;

public class ActivityBoundState implements StorytellingUiState {
    private Activity operationActivity;

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof StorytellingOperationActivity)) {
            StorytellingThumbnailPopup controller = StorytellingStateManager.getInstance().createActivityController(activity);
            StorytellingStateManager.getInstance().setUiState(new PopupBoundState(controller));
        } else {
            operationActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void exit() {
        // The state is switched before finishing, so lifecycle calls routed through the manager
        // while the activity closes reach the default state, not this one.
        StorytellingStateManager.getInstance().setUiState(new DefaultUiState());

        if (operationActivity != null) {
            operationActivity.finish();
            operationActivity = null;
        }
    }
}
