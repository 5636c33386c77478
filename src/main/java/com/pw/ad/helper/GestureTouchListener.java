package com.pw.ad.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a tap on an ad view into one onGesture call with the down and up points. A touch that
 * moves further than the touch slop is a scroll, not a click, and is not reported.
 */
public abstract class GestureTouchListener implements View.OnTouchListener {
    private final int touchSlop;
    private final ClickInfo current = new ClickInfo();

    public GestureTouchListener(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void onGesture(ClickInfo clickInfo);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current.downX = (int) event.getX();
                current.downY = (int) event.getY();
                current.rawDownX = (int) event.getRawX();
                current.rawDownY = (int) event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                current.upX = (int) event.getX();
                current.upY = (int) event.getY();
                current.rawUpX = (int) event.getRawX();
                current.rawUpY = (int) event.getRawY();
                if (Math.abs(current.upX - current.downX) <= touchSlop
                        && Math.abs(current.upY - current.downY) <= touchSlop) {
                    ClickInfo click = ClickInfo.of(current.downX, current.downY, current.upX, current.upY);
                    click.rawDownX = current.rawDownX;
                    click.rawDownY = current.rawDownY;
                    click.rawUpX = current.rawUpX;
                    click.rawUpY = current.rawUpY;
                    onGesture(click);
                }
                return true;
            default:
                return true;
        }
    }
}
