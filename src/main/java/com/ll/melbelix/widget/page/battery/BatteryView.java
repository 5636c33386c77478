/*
 * Draws a battery icon in the page style's font color, filled in proportion to the charge level.
 * Between attach and detach it listens for the system battery-changed broadcast, stores the level
 * and schedules a redraw. onDraw renders through drawBatteryLevel, which drawBattery also exposes
 * so other code can paint the icon onto its own canvas using the measured text size. applyStyle
 * recolors both paints for a new page style.
 */
package com.ll.melbelix.widget.page.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ll.melbelix.App;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.PageStyle;

/**
 * 电池电量View
 */

public class BatteryView extends View {
    // 文字的画笔
    private Paint textPaint;
    /**
     * Shared by three shapes: the nub (fill), the outline (stroke) and the level bar (fill). Its
     * style is switched before each shape, so the drawing order in drawBatteryLevel matters.
     */
    private Paint fillPaint;
    private Rect outerRect = new Rect();
    private Rect innerRect = new Rect();
    private RectF fillRect = new RectF();
    // 文字的宽高
    private int textWidth;
    private int textHeight;
    /**
     * Last "level" extra from the broadcast, 0 until the first one arrives. Drawing divides it by
     * 100 to get the fill fraction.
     */
    private int level = 0;

    //变化监听
    private BatteryReceiver batteryReceiver = new BatteryReceiver();

    public BatteryView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(DisplayUtils.sp2px(12));
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        // The width of "xxx" in the 12sp text paint becomes the battery body width in drawBattery
        // and the measured width in onMeasure.
        textWidth = (int) textPaint.measureText("xxx");
        textHeight = (int) textPaint.getTextSize();
        // Sets the colors at construction, so the first draw already uses the current page style.
        applyStyle(ReaderConfig.getInstance().getPageStyle());
    }

    public void applyStyle(@NonNull PageStyle style) {
        int color = ContextCompat.getColor(App.getContext(), style.getFontColor());
        textPaint.setColor(color);
        fillPaint.setColor(color);
        // postInvalidate allows a restyle from any thread.
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current intent
        // right away and level is filled without waiting for a change.
        getContext().registerReceiver(batteryReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //注销广播
        getContext().unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //非UNSPECIFIED时使用文字的宽高
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any AT_MOST or EXACTLY spec yields the text-based size and ignores the parent's size.
        // Only UNSPECIFIED takes the spec size.
        int w = wSpecMode != MeasureSpec.UNSPECIFIED ? textWidth : MeasureSpec.getSize(widthMeasureSpec);
        int h = hSpecMode != MeasureSpec.UNSPECIFIED ? textHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void drawBattery(Canvas canvas, int maxX, int y, int level) {
        drawBatteryLevel(canvas, maxX, y, textWidth, textHeight, level);
    }

    /**
     * maxX is the right edge of the nub and y is the bottom line. The body spans
     * [maxX-2dp-textWidth, maxX-2dp] horizontally and [y-textHeight, y-2dp] vertically. The nub
     * sits in the 2dp to its right, 4dp tall. For example, with textHeight 36 at density 3 (6dp =
     * 18px), the nub runs from y-27 to y-15 and the body from y-36 to y-6.
     */
    public void drawBatteryLevel(Canvas canvas, int maxX, int y, int textWidth, int textHeight, int level) {

        int nubWidht = DisplayUtils.dip2px(6.0F);
        int batteryRight = maxX - DisplayUtils.dip2px(2.0F);
        int batteryLeft = batteryRight - textWidth;
        int nubLeft = maxX - DisplayUtils.dip2px(2.0F);
        int batteryTop = y - textHeight;
        int nubTop = y - (textHeight + nubWidht) / 2;
        int batteryBottom = y - DisplayUtils.dip2px(2.0F);
        int nubBottom = nubTop + nubWidht - DisplayUtils.dip2px(2.0F);
        int nubRight = maxX;

        //画电池头
        outerRect.set(nubLeft, nubTop, nubRight, nubBottom);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(outerRect, fillPaint);

        //画电池
        innerRect.set(batteryLeft, batteryTop, batteryRight, batteryBottom);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(1);
        canvas.drawRect(innerRect, fillPaint);

        float percent = level / 100.0f;
        // The level bar starts 2px inside the outline and is (width-3)*percent wide. For example,
        // a 60px body at level 50 gets a 28.5px bar. At 100 the bar ends at left+59, just inside
        // the 1px stroke.
        float fillWidth = (innerRect.width() - 2 - 1) * percent;

        //画电池电量
        fillRect.set(batteryLeft + 1 + 1, batteryTop + 1 + 1, batteryLeft + 1 + 1 + fillWidth, batteryBottom - 1 - 1);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(fillRect, fillPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Passing the view width as maxX and width-2dp as textWidth puts the body's left edge at 0
        // and the nub in the last 2dp. The full height is used as both y and textHeight.
        drawBatteryLevel(canvas, getWidth(), getHeight(), getWidth() - DisplayUtils.dip2px(2.0F), getHeight(), level);
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which draws an empty bar.
            level = intent.getIntExtra("level", 0);
            //重绘
            postInvalidate();
        }
    }

}
