/*
 * Attaches offset listeners to the AppBarLayout children of a CoordinatorLayout and turns each
 * offset change into two flags for a listener: fully expanded and fully collapsed. Nothing happens
 * unless the view given is a CoordinatorLayout.
 */
package com.scwang.smartrefresh.layout.d;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.i;

/**
 * Forwards the offset changes of the AppBarLayout children of a CoordinatorLayout to a listener.
 */
public class a_2 {

    public static void a(View view, final i kernel, final com.scwang.smartrefresh.layout.c.a_2 listener) {
        try {
            if (view instanceof CoordinatorLayout) {
                // Runs only for a CoordinatorLayout, before any listener is attached.
                kernel.a().q(false);
                ViewGroup coordinatorLayout = (ViewGroup) view;
                // Only direct children are visited, from the last index to the first. An
                // AppBarLayout nested deeper is not found, and each call adds another listener.
                for (int i = coordinatorLayout.getChildCount() - 1; i >= 0; i--) {
                    final View child = coordinatorLayout.getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                final int toolbarHeight = appBarLayout.getTotalScrollRange();
                                // With a scroll range of 300, an offset of 0 gives 300, so the bar
                                // is expanded. An offset of -300 gives 0, so the bar is collapsed.
                                // Any value in between sends false for both.
                                final int totalScroll = toolbarHeight + verticalOffset;
                                // reports whether the bar is fully expanded and whether it is fully collapsed
                                listener.a(verticalOffset >= 0, totalScroll <= 0);
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            // Any exception is printed and swallowed, and listeners attached before the failure
            // stay registered.
            e.printStackTrace();
        }
    }
}
