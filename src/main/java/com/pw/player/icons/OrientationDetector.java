/*
 * Maps raw sensor angles to one of three activity orientations and notifies the listener only when
 * that orientation changes. Unknown readings, and angles that fall between the three windows, keep
 * the last result in place.
 */
package com.pw.player.icons;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the device's rotation into the activity orientation the video should take (PORTRAIT 1,
 * LANDSCAPE 0, REVERSE_LANDSCAPE 8) and tells the listener when that changes.
 */
public class OrientationDetector extends OrientationEventListener {
    private static final int MARGIN = 30;
    private OrientationListener listener;
    /**
     * -1 matches none of the three orientations, so the first recognized reading always reaches
     * the listener.
     */
    private int current = -1;

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    public OrientationDetector(Context context, int rate) {
        super(context, rate);
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation;
        // Example: 20 or 345 degrees lies within MARGIN of 0/360 and means portrait, while 45
        // falls in no window and is dropped.
        if (degrees < MARGIN || degrees > 360 - MARGIN) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (Math.abs(degrees - 90) < MARGIN) {
            // A reading near 90 degrees maps to reverse landscape, and one near 270 maps to
            // landscape.
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (Math.abs(degrees - 270) < MARGIN) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        if (orientation != current) {
            current = orientation;
            if (listener != null) {
                listener.onOrientationChanged(orientation);
            }
        }
    }
}
