/*
 * Base refresh layout that inflates a container holding a content frame and a tip banner that
 * slides in from the top. In the frame it places an empty view, taken from styled attribute index
 * 0 or view_empty by default, and then the subclass's content view. showEmptyView and
 * hideEmptyView toggle the empty view for subclasses, and the tip can be toggled, auto-hidden
 * after two seconds, or hidden directly. createContentView runs from this constructor, before any
 * subclass constructor body.
 */
package com.ll.melbelix.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.melbelix.AppResources;
import com.qihoo.ftreade.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class ScrollRefreshLayout extends SmartRefreshLayout {
    private static final int NO_ID = -1;

    @LayoutRes
    private int mEmptyLayoutId = R.layout.view_empty;

    private Context mContext;

    private FrameLayout mContentFrame;
    private View mExtraView;
    private View mEmptyView;
    private TextView mTipView;

    private Animation mSlideInAnim;
    private Animation mSlideOutAnim;

    // 同一个任务实例，才能被 removeCallbacks 移除
    private final Runnable mHideTipTask = this::hideTip;

    public ScrollRefreshLayout(Context context) {
        this(context, null);
    }

    public ScrollRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // This must come before initViews, which inflates the empty layout id read here.
        readAttributes(attrs);
        initViews();
    }

    public void toggleTip() {
        // The animations are loaded before cancelAnimations runs, because it dereferences both
        // without a null check.
        prepareAnimations();
        cancelAnimations();

        // Only GONE counts as hidden, so a tip that is merely INVISIBLE is treated as shown and
        // slides out.
        if (mTipView.getVisibility() == GONE) {
            mTipView.setVisibility(VISIBLE);
            mTipView.startAnimation(mSlideInAnim);
        } else {
            mTipView.startAnimation(mSlideOutAnim);
            mTipView.setVisibility(GONE);
        }
    }

    public void prepareAnimations() {
        if (mSlideInAnim == null || mSlideOutAnim == null) {
            mSlideInAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in);
            mSlideOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
        }
    }

    public void setTip(String tip) {
        mTipView.setText(tip);
    }


    public void showTipAutoHide() {
        toggleTip();
        // Clearing any pending hide first leaves at most one queued. A hide is scheduled only when
        // the toggle just showed the tip, so a second call within two seconds hides it at once.
        mTipView.removeCallbacks(mHideTipTask);
        if (mTipView.getVisibility() == VISIBLE) {
            mTipView.postDelayed(mHideTipTask, 2000L);
        }
    }

    /**
     * Also called by the store's lists when their tab is tapped again, before any tip was shown.
     */
    public void hideTip() {
        // The animations are loaded here too, so this works even if no tip has been toggled yet.
        prepareAnimations();
        mTipView.startAnimation(mSlideOutAnim);
        mTipView.setVisibility(GONE);

    }

    private void cancelAnimations() {
        if (mSlideInAnim.hasStarted()) {
            mSlideInAnim.cancel();
        }
        if (mSlideOutAnim.hasStarted()) {
            mSlideOutAnim.cancel();
        }
    }

    protected void showEmptyView() {
        mEmptyView.setVisibility(VISIBLE);
    }

    protected void hideEmptyView() {
        mEmptyView.setVisibility(GONE);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.ScrollRefreshLayout);
        // With no attribute, the result is NO_ID and the view_empty default stays.
        int layoutId = ta.getResourceId(0, NO_ID);

        if (layoutId != NO_ID) {
            mEmptyLayoutId = layoutId;
        }

        ta.recycle();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View containter = inflater.inflate(R.layout.layout_scroll_refresh, this, false);

        // The container is inflated with attachToRoot false and then added here explicitly.
        addView(containter);
        mContentFrame = containter.findViewById(R.id.scroll_refresh_fl_content);
        mTipView = containter.findViewById(R.id.scroll_refresh_tv_tip);

        // The empty view goes in first and hidden, so the content view added after it lies above
        // it in the frame. The content view starts GONE until a subclass shows it.
        mEmptyView = inflateEmptyView(mContentFrame, mEmptyLayoutId);
        hideEmptyView();
        mContentFrame.addView(mEmptyView);

        mExtraView = createContentView(mContentFrame);
        if (mExtraView != null) {
            FrameLayout.LayoutParams extraViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentFrame.addView(mExtraView, extraViewParams);
            mExtraView.setVisibility(GONE);
        }
    }


    private View inflateEmptyView(ViewGroup parent, @LayoutRes int emptyLayoutId) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(emptyLayoutId, parent, false);
        return view;
    }

    public boolean isRefreshing() {
        return getState() == RefreshState.Refreshing;
    }

    private static void dispatchRefresh(SwipeRefreshLayout.OnRefreshListener listener, j refreshLayout) {
        listener.onRefresh();
    }

    public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener listener) {
        // The listener is wrapped in a lambda cast to d that forwards to onRefresh and drops the
        // layout argument.
        super.setOnRefreshListener((d) refreshLayout -> dispatchRefresh(listener, refreshLayout));
    }

    public abstract View createContentView(ViewGroup parent);

}
