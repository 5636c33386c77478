/*
 * Builds its content in code as a vertical, centred column: a default ProgressBar above a centred
 * TextView, both wrap-content. Only the text can change afterwards, through setLoadingTitle.
 */
package com.ll.melbelix.widget.common.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading indicator: a spinner with a title under it (e.g. "loading" / "load failed").
 */
public class CommonLoadingView extends LinearLayout {
    private final TextView mTitleView;

    public CommonLoadingView(Context context) {
        // Delegating to the two-argument constructor gives views made in code the same setup as
        // views inflated from XML.
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadingTitle(String title) {
        mTitleView.setText(title);
    }
}
