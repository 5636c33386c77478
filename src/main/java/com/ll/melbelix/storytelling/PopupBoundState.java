/*
 * UI state for while a thumbnail popup floats over an ordinary activity. Every callback first
 * dismisses the popup and drops the reference, so it is dismissed at most once. A created activity
 * starts the operation activity and moves to ActivityBoundState. A resumed activity moves to a new
 * popup state or to ActivityBoundState, chosen by its type, while pausing only dismisses.
 */
package com.ll.melbelix.storytelling;

import android.app.Activity;
import android.widget.PopupWindow;

import com.ll.melbelix.storytelling.activity.StorytellingOperationActivity;
import com.ll.melbelix.storytelling.activity.StorytellingThumbnailPopup;

public class PopupBoundState implements StorytellingUiState {

    private PopupWindow popup;

    /**
     * Receives the StorytellingThumbnailPopup built by createActivityController, which is
     * therefore a PopupWindow.
     */
    public PopupBoundState(PopupWindow bookShelfTtsController) {
        popup = bookShelfTtsController;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        StorytellingOperationActivity.start(activity);
        StorytellingStateManager.getInstance().setUiState(new ActivityBoundState());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (!(activity instanceof StorytellingOperationActivity)) {
            StorytellingThumbnailPopup controller = StorytellingStateManager.getInstance().createActivityController(activity);
            StorytellingStateManager.getInstance().setUiState(new PopupBoundState(controller));
        } else {
            StorytellingStateManager.getInstance().setUiState(new ActivityBoundState());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The state object stays in place, so the next resume builds a fresh popup for whichever
        // activity comes forward.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public void exit() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        StorytellingStateManager.getInstance().setUiState(new DefaultUiState());
    }
}
