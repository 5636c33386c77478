/*
 * Pull-down header that shows a circular progress spinner in a child CircleImageView, and can also
 * fill a wave shape under the pulled area. Styled attributes set the wave flag, the wave colour
 * and an optional shadow. The offset callback turns the pull offset into wave geometry and spinner
 * trim, arrow and rotation, and moves and fades the circle. The other overrides start the spinner,
 * stop and shrink it, or reset it. mFinished, set after the shrink, and mState block offset
 * updates until the state changes to PullDownToRefresh again.
 */
package com.ll.melbelix.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ll.melbelix.AppResources;
import com.ll.melbelix.widget.refresh.material.CircleImageView;
import com.ll.melbelix.widget.refresh.material.MaterialDrawable;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.b;

public class MaterialHeader extends b implements g {

    public static final int STYLE_DEFAULT = 0;

    public static final int STYLE_SMALL = 1;

    @VisibleForTesting
    protected static final int SMALL_SIZE_DP = 40;

    @VisibleForTesting
    protected static final int DEFAULT_SIZE_DP = 56;
    protected static final int BACKGROUND_COLOR = 0xfffafafa;

    protected static final float MAX_PROGRESS_SCALE = .8f;

    protected ImageView mCircleView;
    protected MaterialDrawable mProgress;

    protected int mCircleSize;

    protected RefreshState mState;

    protected boolean mFinished;

    protected boolean mShowWave = false;
    protected Paint mPaint;
    protected Path mPath;
    protected int mPullDistance;
    protected int mOverflowHeight;

    protected boolean mStartAnimation = true;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        C = com.scwang.smartrefresh.layout.constant.b.e;
        setMinimumHeight(com.scwang.smartrefresh.layout.d.b.a(100.0F));
        mProgress = new MaterialDrawable(this);

        mProgress.setBackgroundColor(0xfffafafa);
        mProgress.setAlpha(255);
        mProgress.setColorSchemeColors(0xff0099cc, 0xffff4444, 0xff669900, 0xffaa66cc, 0xffff8800);

        mCircleView = new CircleImageView(context, BACKGROUND_COLOR);
        mCircleView.setImageDrawable(mProgress);
        mCircleView.setAlpha(0f);
        addView(mCircleView);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The circle starts at the 40 dp small size, for example 80 px at density 2.0; setSize can
        // switch it to 56 dp.
        mCircleSize = (int) (SMALL_SIZE_DP * metrics.density);

        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        final TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.MaterialHeader);
        // These are indices into the MaterialHeader styleable array: 4 sets the wave flag, 1 the
        // start-animation flag, and 0 the wave fill colour, which defaults to a light blue.
        mShowWave = ta.getBoolean(4, mShowWave);
        mStartAnimation = ta.getBoolean(1, mStartAnimation);
        mPaint.setColor(ta.getColor(0, 0xff11bbff));
        // A shadow is applied only when index 3 supplies a radius; index 2 then gives its colour,
        // black by default.
        if (ta.hasValue(3)) {
            float radius = ta.getDimensionPixelOffset(3, 0);
            int shadowColor = ta.getColor(2, 0xff000000);
            mPaint.setShadowLayer(radius, 0, 0, shadowColor);
            // 阴影使用软件层绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ta.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header takes whatever sizes the specs carry, whatever their mode, and the circle
        // child is always measured as an exact mCircleSize square.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        super.setMeasuredDimension(width, height);
        int diameter = View.MeasureSpec.makeMeasureSpec(mCircleSize, View.MeasureSpec.EXACTLY);
        mCircleView.measure(diameter, diameter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        final View child = mCircleView;
        final int width = getMeasuredWidth();
        final int childWidth = child.getMeasuredWidth();
        final int childHeight = child.getMeasuredHeight();

        // In the editor preview, the circle is centred on mPullDistance with the full arrow shown,
        // so the layout looks like it does mid-pull.
        if (isInEditMode() && mPullDistance > 0) {
            child.layout((width / 2 - childWidth / 2), mPullDistance - childHeight / 2, (width / 2 + childWidth / 2), mPullDistance - childHeight / 2 + childHeight);

            mProgress.showArrow(true);
            mProgress.setStartEndTrim(0f, MAX_PROGRESS_SCALE);
            mProgress.setArrowScale(1f);
            child.setAlpha(1f);
            child.setVisibility(View.VISIBLE);
            return;
        }
        // Otherwise the circle sits just above the top edge, with its bottom at 0, until the
        // offset callback translates it down. For example, width 1080 and child 80 give left 500,
        // right 580, top -80 and bottom 0.
        child.layout((width / 2 - childWidth / 2), -childHeight, (width / 2 + childWidth / 2), 0);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mShowWave) {
            mPath.reset();
            // The path runs down the left edge to the pull depth, then curves across through a
            // control point below the centre, then goes up the right edge. For pull 200 and
            // overflow 50, the control point is at y = 200 + 50 × 1.9 = 295, so the wave bulges as
            // the user drags past the header height.
            mPath.lineTo(0, mPullDistance);

            //可以不用太复杂，简单的模拟
            mPath.quadTo(getMeasuredWidth() / 2f, mPullDistance + mOverflowHeight * 1.9f, getMeasuredWidth(), mPullDistance);
            mPath.lineTo(getMeasuredWidth(), 0);

            canvas.drawPath(mPath, mPaint);
        }

        // The wave is drawn before the children, so the circle appears on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void a(@NonNull i kernel, int height, int maxDragHeight) {
        if (!mShowWave) {
            kernel.b(this, false);
        }

        ///////////////////////////////////////////////////////////////////////////
        // 预览
        ///////////////////////////////////////////////////////////////////////////
        if (isInEditMode()) {
            // The editor preview uses half the header height for both the pull depth and the
            // overflow, so a bulging wave is visible.
            mPullDistance = height / 2;
            mOverflowHeight = mPullDistance;
        }
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // While refreshing, offsets are ignored, so the running spinner and the wave keep their
        // last shape.
        if (mState == RefreshState.Refreshing) {
            return;
        }

        if (mShowWave) {
            // The pull depth is capped at the header height and the overflow holds the rest. For
            // offset 300 and height 200, pull is 200 and overflow is 100.
            mPullDistance = Math.min(offset, height);
            mOverflowHeight = Math.max(0, offset - height);
            postInvalidate();
        }

        // After release, once the spinner is running or has finished, neither the spinner nor the
        // circle position follows the offset any more.
        if (!isDragging && (mProgress.isRunning() || mFinished)) return;

        if (mState != RefreshState.Refreshing) {
            // Worked case with height 200 and offset 160: originalDragPercent is 0.8, so
            // dragPercent is (0.8 − 0.4) × 5/3 ≈ 0.667. extraOS is −40, so the tension is 0. The
            // trim end is then min(0.8, 0.533) = 0.533, and the rotation is (−0.25 + 0.267) × 0.5
            // ≈ 0.008.
            float originalDragPercent = Math.min(1f, Math.abs(offset * 1f / height));

            float dragPercent = (float) Math.max(originalDragPercent - .4, 0) * 5 / 3;
            float extraOS = Math.abs(offset) - height;
            float slingshotDist = height;
            // Tension grows only past the header height and is capped at twice that height. For
            // offset 300 and height 200, this gives 0.5 here, then (0.125 − 0.0156) × 2 ≈ 0.219,
            // which lifts the rotation to about 0.294.
            float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
            float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;

            mProgress.showArrow(true);
            mProgress.setStartEndTrim(0f, Math.min(MAX_PROGRESS_SCALE, dragPercent * MAX_PROGRESS_SCALE));
            mProgress.setArrowScale(Math.min(1f, dragPercent));
            mProgress.setProgressRotation((-.25f + .4f * dragPercent + tensionPercent * 2) * .5f);
        }

        // The circle follows the finger until the offset equals its size, then moves at half
        // speed. With a circle of 80, offset 40 gives 40 and offset 200 gives min(200, 140) = 140.
        mCircleView.setTranslationY(Math.min(offset, offset / 2f + mCircleSize / 2f));
        // The circle is fully opaque once the offset reaches a quarter of its size, for example 20
        // px for an 80 px circle.
        mCircleView.setAlpha(Math.min(1, offset * 4f / mCircleSize));
    }


    @Override
    public void a(@NonNull j layout, int height, int maxDragHeight) {
        mProgress.start();
    }

    @Override
    public void a(@NonNull j layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View view = mCircleView;
        // The stored state is what the offset callback checks. Only PullDownToRefresh resets: it
        // clears mFinished and undoes the scale-to-zero from the finish step.
        switch (mState = newState) {
            case PullDownToRefresh:
                mFinished = false;
                view.setVisibility(View.VISIBLE);
                view.setTranslationY(0);
                view.setScaleX(1);
                view.setScaleY(1);
                break;
        }
    }

    @Override
    public int a(@NonNull j layout, boolean success) {
        final View view = mCircleView;

        mProgress.stop();
        // The circle shrinks away here and is restored to scale 1 at the next PullDownToRefresh.
        view.animate().scaleX(0).scaleY(0);

        mFinished = true;
        return 0;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // Only the first colour is used, and only for the wave paint; an empty array changes
        // nothing.
        if (colors.length > 0) {
            mPaint.setColor(colors[0]);
        }
    }

    public MaterialHeader setPrimaryColorRes(@ColorRes int colorId) {
        return setPrimaryColor(ContextCompat.getColor(getContext(), colorId));
    }

    public MaterialHeader setPrimaryColor(@ColorInt int color) {
        // This colours the circle and the spinner background, unlike setPrimaryColors, which
        // colours only the wave.
        mCircleView.setBackgroundColor(color);
        mProgress.setBackgroundColor(color);
        return this;
    }

    public MaterialHeader setColorSchemes(@ColorInt int... colors) {
        mProgress.setColorSchemeColors(colors);
        return this;
    }

    public MaterialHeader setColorSchemeRes(@ColorRes int... colorSchemeResIds) {
        final Context context = getContext();
        int[] colors = new int[colorSchemeResIds.length];
        for (int i = 0; i < colorSchemeResIds.length; i++) {
            colors[i] = ContextCompat.getColor(context, colorSchemeResIds[i]);
        }
        return setColorSchemes(colors);
    }

    public MaterialHeader setSize(int size) {
        // Any value other than the two style constants is ignored.
        if (size == STYLE_SMALL || size == STYLE_DEFAULT) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (size == STYLE_DEFAULT) {
                mCircleSize = (int) (DEFAULT_SIZE_DP * metrics.density);
            } else {
                mCircleSize = (int) (SMALL_SIZE_DP * metrics.density);
            }
            // Setting null first makes ImageView treat mProgress as a new drawable, since setting
            // the same drawable again is skipped, so the view picks up the sizes updateSizes just
            // changed.
            mCircleView.setImageDrawable(null);
            mProgress.updateSizes(size);
            mCircleView.setImageDrawable(mProgress);
        }
        return this;
    }


    public MaterialHeader setShowWave(boolean showWave) {
        this.mShowWave = showWave;
        return this;
    }

    public MaterialHeader setStartAnimation(boolean startAnimation) {
        this.mStartAnimation = startAnimation;
        return this;
    }

}
