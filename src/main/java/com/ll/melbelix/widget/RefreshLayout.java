/*
 * Frame that, once inflated, takes its first XML child as the content and adds a centred progress
 * bar, an error view and an empty view as further children. Every show method goes through
 * showState, which makes the chosen view VISIBLE and sets the other known views GONE. Tapping the
 * error view switches to loading before calling the listener. Calls made before onFinishInflate
 * find every view null and change nothing.
 */
package com.ll.melbelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.qihoo.ftreade.R;

/**
 * Frame around a screen's content that shows one state at a time: loading (at first), the
 * content (showFinish), an error view (showError; tapping it shows loading again and asks the
 * OnReloadingListener to reload) or an empty view (showEmpty). The content is the layout's own
 * child.
 */
public class RefreshLayout extends FrameLayout {

    public interface OnReloadingListener {
        void onReload();
    }

    /**
     * Null when the layout has no child; showFinish then hides every state view and shows nothing.
     */
    private View mContentView;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private OnReloadingListener mListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is read before the state views are added, since they would otherwise count as
        // children too.
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoadingView = progressBar;
        // Inflated without attaching so it gets this frame's layout params, then added explicitly.
        mErrorView = inflater.inflate(R.layout.view_error, this, false);
        mErrorView.setOnClickListener(v -> reload());
        addView(mErrorView);
        mEmptyView = inflater.inflate(R.layout.view_empty, this, false);
        addView(mEmptyView);
        // The content stays hidden until showFinish is called.
        showState(mLoadingView);
    }

    public void setOnReloadingListener(OnReloadingListener listener) {
        mListener = listener;
    }

    public void showLoading() {
        showState(mLoadingView);
    }

    public void showFinish() {
        showState(mContentView);
    }

    public void showError() {
        showState(mErrorView);
    }

    public void showEmpty() {
        showState(mEmptyView);
    }

    private void reload() {
        // Showing loading sets the error view GONE, so it cannot be tapped again until the next
        // showError.
        showLoading();
        if (mListener != null) {
            mListener.onReload();
        }
    }

    private void showState(View shown) {
        setVisible(mContentView, shown);
        setVisible(mLoadingView, shown);
        setVisible(mErrorView, shown);
        setVisible(mEmptyView, shown);
    }

    /**
     * The views are compared by reference, not by equality.
     */
    private static void setVisible(View view, View shown) {
        if (view != null) {
            view.setVisibility(view == shown ? VISIBLE : GONE);
        }
    }
}
