package com.ll.melbelix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.ll.melbelix.App;

/**
 * UI helpers: the Activity behind a context or view, screen class, status bar height, colours,
 * and the switches of optional UI parts.
 */
public class UIUtils {

    private static final String PREF_REFRESH_HINT_SHOWN = "refresh_hint_shown";

    private UIUtils() {
    }

    /**
     * Thrown when no Activity can be reached from a context.
     */
    public static class ActivityNotFoundException extends Exception {
        public ActivityNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Unwraps ContextWrappers (e.g. a ContextThemeWrapper of a dialog) down to the Activity.
     */
    public static Activity getActivity(Context context) throws ActivityNotFoundException {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        throw new ActivityNotFoundException("No activity for context " + context);
    }

    public static Activity getActivity(View view) throws ActivityNotFoundException {
        return getActivity(view.getContext());
    }

    public static Activity findActivity(Context context) throws ActivityNotFoundException {
        return getActivity(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getColor(Resources resources, int colorId) {
        return ResourcesCompat.getColor(resources, colorId, null);
    }

    /**
     * Smallest screen width of at least 600dp.
     */
    public static boolean isTablet() {
        return App.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Network connectivity; offline, the speech engine runs locally.
     */
    public static boolean isOnline() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * The character voices (大灰狼, 虫虫) are online voices, so they are offered only when online;
     * offline only the standard voices exist.
     */
    public static boolean useCharacterTones() {
        return isOnline();
    }

    /** The refresh hint of the main screen is shown once. */
    public static boolean isRefreshHintShown() {
        return PrefsHelper.getInstance().getBoolean(PREF_REFRESH_HINT_SHOWN, false);
    }

    public static void markRefreshHintShown() {
        PrefsHelper.getInstance().putBoolean(PREF_REFRESH_HINT_SHOWN, true);
    }

    // Switches of optional UI parts; this build shows every part in its default form.

    /** Hide the help/FAQ entry of the "my" page. */
    public static boolean isHelpHidden() {
        return false;
    }

    /** Hide the "shuquan" entry of the reader menu. */
    public static boolean shouldHideShuquan() {
        return false;
    }

    /** Hide the left bar of the rank category rows. */
    public static boolean c() {
        return false;
    }

    /** Show book labels as one joined text instead of one view per label. */
    public static boolean useTextTags() {
        return false;
    }
}
