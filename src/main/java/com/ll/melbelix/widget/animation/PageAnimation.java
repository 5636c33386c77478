package com.ll.melbelix.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Horizontal page turn shared by the page-turn modes. It owns two page bitmaps: the "next"
 * bitmap, which the page loader draws into and which is shown at rest, and the "current" one,
 * which keeps the page that was on screen when a turn began. A subclass draws the turn from the
 * turning page, the page underneath and the x position of the turning page's right edge.
 */
public abstract class PageAnimation {

    /**
     * The host that moves the page content when a turn starts or is called off.
     */
    public interface OnPageChangeListener {
        /**
         * Moves to the previous page; false when there is none.
         */
        boolean hasPrevPage();

        /**
         * Moves to the next page; false when there is none.
         */
        boolean hasNextPage();

        /**
         * Goes back to the page shown before the turn that was called off.
         */
        void pageCancel();
    }

    public enum Direction {
        NONE, NEXT, PRE
    }

    /**
     * Holds one page bitmap. The holder stays the same while the bitmap inside it is swapped.
     */
    public static class BitmapHolder {
        private Bitmap bitmap;

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private static final int ANIM_DURATION = 400;

    protected View view;
    protected int viewWidth;
    protected int viewHeight;
    private OnPageChangeListener listener;
    private Scroller scroller;
    private int touchSlop;

    private BitmapHolder curHolder;
    private BitmapHolder nextHolder;

    protected Direction direction = Direction.NONE;
    protected float startX;
    protected float startY;
    protected float touchX;
    protected float touchY;
    private float lastMoveX;

    private boolean running = false;
    private boolean isMove = false;
    private boolean noPage = false;
    private boolean isCancel = false;

    public PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        this.viewWidth = w;
        this.viewHeight = h;
        this.view = view;
        this.listener = listener;
        this.scroller = new Scroller(view.getContext(), new LinearInterpolator());
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.curHolder = new BitmapHolder(Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565));
        this.nextHolder = new BitmapHolder(Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565));
    }

    /**
     * Draws a turn in progress. edge is the x of the turning page's right edge: viewWidth when
     * the turning page covers the screen, getHiddenEdge() once it is out of sight.
     */
    protected abstract void drawMove(Canvas canvas, Bitmap turning, Bitmap under, float edge);

    /**
     * The right-edge position at which the turning page is out of sight.
     */
    protected abstract float getHiddenEdge();

    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
        lastMoveX = x;
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The bitmap the loader draws the new page into. Asking for it means a new page is about to
     * be drawn, so the page on screen is first moved to the current bitmap, where the turn can
     * still show it.
     */
    public BitmapHolder getNextBitmap() {
        swapBitmaps();
        return nextHolder;
    }

    /**
     * The same bitmap as getNextBitmap, without moving the page on screen.
     */
    public BitmapHolder getBgBitmap() {
        return nextHolder;
    }

    private void swapBitmaps() {
        Bitmap temp = curHolder.bitmap;
        curHolder.bitmap = nextHolder.bitmap;
        nextHolder.bitmap = temp;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                setStartPoint(x, y);
                setTouchPoint(x, y);
                isMove = false;
                noPage = false;
                isCancel = false;
                direction = Direction.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = Math.abs(startX - x) > touchSlop || Math.abs(startY - y) > touchSlop;
                    if (!isMove) {
                        break;
                    }
                    if (x - startX > 0) {
                        direction = Direction.PRE;
                        noPage = !listener.hasPrevPage();
                    } else {
                        direction = Direction.NEXT;
                        noPage = !listener.hasNextPage();
                    }
                    if (noPage) {
                        break;
                    }
                }
                if (noPage) {
                    break;
                }
                // The turn is called off when the finger last moved back against the turn.
                isCancel = (direction == Direction.NEXT && x - lastMoveX > 0)
                        || (direction == Direction.PRE && x - lastMoveX < 0);
                lastMoveX = x;
                running = true;
                setTouchPoint(x, y);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isMove) {
                    // A tap turns to the previous page on the left half, the next on the right.
                    setStartPoint(x, y);
                    setTouchPoint(x, y);
                    isCancel = false;
                    if (x < viewWidth / 2f) {
                        direction = Direction.PRE;
                        noPage = !listener.hasPrevPage();
                    } else {
                        direction = Direction.NEXT;
                        noPage = !listener.hasNextPage();
                    }
                }
                isMove = false;
                if (noPage) {
                    noPage = false;
                    direction = Direction.NONE;
                    break;
                }
                if (isCancel) {
                    listener.pageCancel();
                }
                startAnim();
                view.invalidate();
                break;
        }
        return true;
    }

    /**
     * Runs the turn from the current touch point to its end: the turning page leaves the screen,
     * or comes back when the turn was called off.
     */
    public void startAnim() {
        if (direction == Direction.NONE) {
            return;
        }
        float targetEdge;
        if (direction == Direction.NEXT) {
            targetEdge = isCancel ? viewWidth : getHiddenEdge();
        } else {
            targetEdge = isCancel ? getHiddenEdge() : viewWidth;
        }
        float targetX = touchXForEdge(targetEdge);
        int dx = (int) (targetX - touchX);
        running = true;
        int duration = Math.max(1, (int) (ANIM_DURATION * Math.abs(dx) / (float) Math.max(1, viewWidth)));
        scroller.startScroll((int) touchX, (int) touchY, dx, 0, duration);
        view.postInvalidate();
    }

    /**
     * Advances a running turn; called on each frame.
     */
    public void scrollAnim() {
        if (scroller.computeScrollOffset()) {
            setTouchPoint(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
                finishAnim();
            }
            view.postInvalidate();
        }
    }

    public void abortAnim() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            setTouchPoint(scroller.getFinalX(), scroller.getFinalY());
            finishAnim();
            view.postInvalidate();
        }
    }

    private void finishAnim() {
        running = false;
        if (isCancel) {
            // The page shown before the turn goes back to the next bitmap.
            swapBitmaps();
            isCancel = false;
        }
        direction = Direction.NONE;
    }

    public void draw(Canvas canvas) {
        if (running && direction != Direction.NONE) {
            // A drag across the whole width moves the edge all the way between shown and hidden.
            float dis = (touchX - startX) * edgeRange() / viewWidth;
            if (direction == Direction.NEXT) {
                drawMove(canvas, curHolder.bitmap, nextHolder.bitmap, clampEdge(viewWidth + dis));
            } else {
                drawMove(canvas, nextHolder.bitmap, curHolder.bitmap, clampEdge(getHiddenEdge() + dis));
            }
        } else {
            canvas.drawBitmap(nextHolder.bitmap, 0, 0, null);
        }
    }

    private float clampEdge(float edge) {
        return Math.max(getHiddenEdge(), Math.min(viewWidth, edge));
    }

    private float edgeRange() {
        return viewWidth - getHiddenEdge();
    }

    private float touchXForEdge(float edge) {
        float dis;
        if (direction == Direction.NEXT) {
            dis = edge - viewWidth;
        } else {
            dis = edge - getHiddenEdge();
        }
        return startX + dis * viewWidth / edgeRange();
    }

    /**
     * Frees the page bitmaps; the animation is not used afterwards.
     */
    public void clear() {
        curHolder.bitmap.recycle();
        nextHolder.bitmap.recycle();
    }
}
