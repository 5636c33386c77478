/*
 * Lets the user drag a popup by its content and snaps it to a side edge on release.
 * onInterceptTouchEvent passes touches to children until the finger moves past the touch slop,
 * then takes the gesture. onTouchEvent moves the attached StorytellingThumbnailPopup by raw-screen
 * steps, clamped inside its anchor view, and on release animateTo slides it sideways. All three
 * share lastRawX/lastRawY, the popup's stored offsets and snapAnimator.
 */
package com.ll.melbelix.storytelling.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.ll.melbelix.utils.DisplayUtils;

/**
 * @description: 可拖动布局，拖动时移动所在的popupWindow
 **/
public class DraggableRelativeLayout extends RelativeLayout {
    private final String tag = DraggableRelativeLayout.class.getSimpleName();

    /**
     * 1 after a down that has not yet passed the slop, 2 once a drag is recognized; interception
     * returns true whenever it is not 1.
     */
    private int touchState;
    //按下时的坐标，用于判断是否为拖动
    private int downX;
    private int downY;
    private int deltaX;
    private int deltaY;
    /**
     * Raw position of the previous event; onTouchEvent subtracts it, so the popup moves in
     * per-event steps.
     */
    private int lastRawX;
    private int lastRawY;
    private StorytellingThumbnailPopup popupWindow;
    //回弹动画
    private ValueAnimator snapAnimator;

    //popup的高度和宽度
    private int popupHeight;
    private int popupWidth;

    public DraggableRelativeLayout(Context context) {
        super(context);
    }

    public DraggableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //设置父popupWindow，用于更新popupWindow的位置
    public void setParentPopupWindow(StorytellingThumbnailPopup popup) {
        this.popupWindow = popup;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (popupWindow == null || popupWindow.getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            //获取点击时屏幕的坐标
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                // Stops a running snap so it no longer writes x while a new drag moves the popup.
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                // Seeded here because onTouchEvent may get the intercepted MOVEs without ever
                // seeing this DOWN, when a child took it.
                downX = lastRawX = (int) ev.getRawX();
                downY = lastRawY = (int) ev.getRawY();
                popupHeight = popupWindow.getContentView().getHeight();
                popupWidth = popupWindow.getContentView().getWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = (int) ev.getRawX() - downX;
                deltaY = (int) ev.getRawY() - downY;
                //当移动的距离超过阈值时，便判定为移动事件，处理自己的逻辑，并拦截该事件
                if (Math.abs(deltaX) >= ViewConfiguration.getTouchSlop() || Math.abs(deltaY) >=
                        ViewConfiguration.getTouchSlop()) {
                    touchState = 2;
                }
                break;
            default:
                break;
        }
        //仅在判定为拖动后拦截事件
        return touchState != 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (popupWindow == null || popupWindow.getContentView() == null
                || popupWindow.getAnchorView() == null) {
            return false;
        }
        //计算偏移量
        int dx = (int) ev.getRawX() - lastRawX;
        int dy = (int) ev.getRawY() - lastRawY;
        lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
        int x, y;

        switch (ev.getAction()) {
            //手指离开屏幕时，更新popupWindow的位置，使其漂浮在屏幕两侧
            case MotionEvent.ACTION_UP:
                x = popupWindow.getXOffset();
                // Compares centers: with the anchor 1080 wide and the popup 200, x 500 gives 600 >
                // 540 and snaps to 880; x 300 gives 400 and snaps to 0.
                if ((popupWidth / 2 + x) > popupWindow.getAnchorView().getWidth() / 2) {
                    animateTo(x, popupWindow.getAnchorView().getWidth() - popupWidth);
                } else {
                    animateTo(x, 0);
                }
                break;
            //移动时更新位置
            case MotionEvent.ACTION_MOVE:
                x = popupWindow.getXOffset() + dx;
                y = popupWindow.getYOffset() + dy;
                //防止越界
                if (x < 0) {
                    x = 0;
                }
                if (x > popupWindow.getAnchorView().getWidth() - popupWindow.getContentView().getWidth()) {
                    x = popupWindow.getAnchorView().getWidth() - popupWindow.getContentView().getWidth();
                }
                if (y < 0) {
                    y = 0;
                }
                int maxHeight = popupWindow.getAnchorView().getHeight() - popupWindow.getContentView().getHeight();
                // When the layout-fullscreen flag is set, the bottom bound drops by the status bar
                // height: anchor 1920, content 300 and bar 60 give 1560, not 1620.
                if ((popupWindow.getAnchorView().getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
                    maxHeight = popupWindow.getAnchorView().getHeight() - popupWindow.getContentView().getHeight() - DisplayUtils.getStatusBarHeight();
                }
                if (y > maxHeight) {
                    y = maxHeight;
                }
                // Offsets are saved first so the next move and the snap start from here; -1 keeps
                // the current width and height.
                popupWindow.setXOffset(x);
                popupWindow.setYOffset(y);
                popupWindow.update(x, y, -1, -1);
                break;
            default:
                break;
        }
        return true;
    }

    //回弹动画
    private void animateTo(int begin, int to) {
        // Only one snap runs at a time; keeping it in snapAnimator lets a new down or snap cancel
        // it.
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(begin, to);
        snapAnimator = animator;
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets only x; y is reread, so the dragged vertical position holds for
                // the 500 ms.
                int newX = (int) animation.getAnimatedValue();
                popupWindow.setXOffset(newX);
                int y = popupWindow.getYOffset();
                popupWindow.update(popupWindow.getXOffset(), y, -1, -1);
            }
        });
        animator.start();
    }
}
