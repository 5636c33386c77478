/*
 * Keeps a weak reference to the activity most recently created or resumed. Lifecycle callbacks set
 * it, and they are registered once on the Application. The reference is cleared when that same
 * activity is destroyed. getCurrentActivity only reads this state, while findActivityForView
 * ignores it and walks the view's own context chain.
 */
package com.sdk.ad.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Finds an activity to show ads in: the last resumed one (tracked once AppContext is set), or the
 * one a view lives in.
 */
public class ActivityFinder {
    /**
     * Weak, so holding it never keeps a finished activity alive; get() can return null once the
     * activity is collected.
     */
    private static WeakReference<Activity> current;
    private static boolean registered;

    /**
     * The registered flag and the lock make repeat calls no-ops, so callbacks are never added
     * twice.
     */
    static synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create as well as resume, so a newly created activity is found before it
                // resumes.
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one; destroying an older
                // activity leaves a newer current one in place.
                if (current != null && current.get() == activity) {
                    current = null;
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        return current != null ? current.get() : null;
    }

    public static Activity findActivityForView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Unwraps wrappers such as a theme wrapper around an activity; stops with null when the
        // base is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
