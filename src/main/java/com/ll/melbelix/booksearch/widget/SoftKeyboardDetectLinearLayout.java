/*
 * Detects the soft keyboard by watching this layout's measured height. onMeasure records the
 * usable height, without the navigation and status bars, and keeps the first such value as the
 * baseline. onLayout, which runs after measuring, compares the two and calls the listener only
 * when the keyboard state flips.
 */
package com.ll.melbelix.booksearch.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ll.melbelix.utils.DisplayUtils;

public class SoftKeyboardDetectLinearLayout extends LinearLayout {

    /**
     * Minimum height change, 100dp converted to pixels, that counts as the keyboard being shown.
     */
    private int threshold = DisplayUtils.dip2px(100.0F);

    private boolean keyboardVisible = false;

    private OnSoftKeyboardVisibleChangeListener listener;

    private int initialHeight = 0;
    /**
     * Updated on every measure; read in onLayout.
     */
    private int currentHeight = 0;

    public SoftKeyboardDetectLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardDetectLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardDetectLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a spec height of 2000px, with a 120px navigation bar and a 60px status bar,
        // gives 1820px.
        currentHeight = MeasureSpec.getSize(heightMeasureSpec) - DisplayUtils.getNavigationBarHeight() - DisplayUtils.getStatusBarHeight();

        // The first measured height becomes the reference; a result of 0 leaves it unset so the
        // next measure tries again.
        if (initialHeight == 0) {
            initialHeight = currentHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Example at density 3, where the threshold is 300px: a baseline of 1820 and a current
        // height of 1100 differ by 720, so the keyboard counts as shown. keyboardVisible means the
        // listener hears only the change, not each layout pass.
        if (Math.abs(initialHeight - currentHeight) > threshold) {
            if (!keyboardVisible) {
                keyboardVisible = true;
                notifyKeyboardVisibility(true);
            }
        } else {
            if (keyboardVisible) {
                keyboardVisible = false;
                notifyKeyboardVisibility(false);
            }
        }
    }

    protected void notifyKeyboardVisibility(boolean visible) {
        // Reads the field once, so the null check and the call use the same listener.
        OnSoftKeyboardVisibleChangeListener listener = this.listener;
        if (listener != null) {
            listener.onSoftKeyboardVisibleChange(visible);
        }
    }

    public interface OnSoftKeyboardVisibleChangeListener {
        void onSoftKeyboardVisibleChange(boolean visible);
    }

    public void setOnSoftKeyboardVisibleChangeListener(OnSoftKeyboardVisibleChangeListener listener) {
        this.listener = listener;
    }
}
