/*
 * Checks that ExposureTracker puts a laid-out, shown view in its visible map and a GONE view in
 * its invisible map, each keyed by the view with the value given to track. The activity is first
 * driven to visible and its window marked shown, and the main looper is idled, so both views are
 * laid out before tracking starts. Only then is the listener set and are both views tracked. The
 * main looper's clock is then moved on so the tracker's check can run before the asserts.
 */
package com.pw.bu.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExposureTrackerTest {

    @Test
    public void aShownViewIsReportedVisibleAndAHiddenOneInvisible() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // built on the application context, as AdHelper builds the splash ad view: with an activity context
        // the window check reads its blank (hidden) keys and takes every window for an overlay
        Context app = activity.getApplicationContext();
        LinearLayout root = new LinearLayout(app);
        View shown = new View(app);
        View hidden = new View(app);
        // GONE gives this child no room in the layout, so it is the case that must end in the
        // invisible map.
        hidden.setVisibility(View.GONE);
        root.addView(shown, new LinearLayout.LayoutParams(200, 200));
        root.addView(hidden, new LinearLayout.LayoutParams(200, 200));
        // -1 is MATCH_PARENT for both sides, so the root fills the window.
        activity.setContentView(root, new FrameLayout.LayoutParams(-1, -1));
        controller.start().resume().visible();
        // the window manager's "window shown" call, which the host here does not make
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Runs the queued layout passes, so the views have their 200 by 200 bounds before the
        // tracker looks at them.
        shadowOf(Looper.getMainLooper()).idle();

        final Map<View, String> visible = new HashMap<>();
        final Map<View, String> invisible = new HashMap<>();
        ExposureTracker<String> tracker = new ExposureTracker<>(activity);
        tracker.setListener(new ExposureTracker.ExposureListener<String>() {
            @Override
            public void onVisibilityChanged(Map<View, String> v, Map<View, String> i) {
                // putAll collects across however many calls the listener gets, so a later call
                // cannot drop an earlier result.
                visible.putAll(v);
                invisible.putAll(i);
            }
        });
        tracker.track(shown, "ad-1");
        tracker.track(hidden, "ad-2");
        // Moves the paused main looper on by 300 ms and runs what falls due; the tracker's check
        // must fall inside that span or the maps stay empty.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);

        assertEquals("ad-1", visible.get(shown));
        assertEquals("ad-2", invisible.get(hidden));
        // A view must sit in only one of the two maps.
        assertTrue(!visible.containsKey(hidden));
    }
}
