/*
 * Base for items drawn inside a reader page. Each constructor builds a default rounded bar
 * drawable and takes the next slot of a process-wide top/middle/bottom rotation. dispatchTouch
 * records the raw down and up points, shifts y by offsetY into content coordinates and hands the
 * event to the subclass's handleTouch. attach and recycle forward to bindView and release.
 */
package com.ll.melbelix.widget.page.templates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.templates.view.TemplateViewManager;

public abstract class DrawableInPage {
    protected static final boolean DEBUG = false;

    public enum Location {
        LOCATION_TOP, LOCATION_MIDDLE, LOCATION_BOTTOM
    }

    /**
     * Shared by every instance of every subclass and guarded by sLock. It cycles 0, 1, 2, so a
     * slot depends on global construction order.
     */
    private static int sLocationIndex;
    private static Object sLock = new Object();

    protected Drawable drawable;
    protected int size;

    private Location location;
    private int zIndex;
    protected Point downPoint = new Point();
    protected Point upPoint = new Point();
    private int level = 0;

    protected int innerMargin;
    protected int outerMargin;

    /**
     * initDrawable and updateLocation run inside this constructor, so a subclass override of
     * initDrawable executes before the subclass's own field initializers.
     */
    public DrawableInPage() {
        outerMargin = DisplayUtils.dip2px(5.0F);
        innerMargin = outerMargin;
        initDrawable();
        updateLocation();
    }

    /**
     * Layer order puts the rounded track first and the gradient over it. The gradient is inset 2dp
     * at the bottom only, so it stops short of the track's lower edge.
     */
    protected void initDrawable() {
        float fillRadius = DisplayUtils.dip2px(2.0F);
        float[] innerRadius = new float[] {fillRadius, fillRadius, fillRadius, fillRadius, fillRadius,
                fillRadius, fillRadius, fillRadius};
        RoundRectShape shape = new RoundRectShape(innerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(0, 0, 0, 0);
        shapeDrawable.setShape(shape);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(0x4D0093FF);
        GradientDrawable fillDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFF4AB5FF, 0xFF0078FF});
        fillDrawable.setShape(GradientDrawable.RECTANGLE);
        fillDrawable.setCornerRadius(fillRadius);
        InsetDrawable fillProgress = new InsetDrawable(fillDrawable, 0, 0, 0,
                DisplayUtils.dip2px(2.0F));
        drawable = new LayerDrawable(new Drawable[] {shapeDrawable, fillProgress});
    }

    /**
     * The first instance gets LOCATION_TOP, the second LOCATION_MIDDLE, the third LOCATION_BOTTOM
     * and the fourth LOCATION_TOP again. An index outside 0–2 cannot occur, because of the modulo.
     */
    private void updateLocation() {
        synchronized (sLock) {
            switch (sLocationIndex) {
                    case 0: location = Location.LOCATION_TOP; break;
                    case 1: location = Location.LOCATION_MIDDLE; break;
                    case 2: location = Location.LOCATION_BOTTOM; break;
            }
            ++sLocationIndex;
            sLocationIndex = sLocationIndex % 3;
        }
    }

    public boolean dispatchTouch(Context context, View view, MotionEvent event, float offsetY) {
        int x = (int)event.getX();
        // Only the value passed to handleTouch is shifted by offsetY. downPoint and upPoint keep
        // the unshifted event coordinates.
        int y = (int)((int)event.getY() - offsetY);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set((int)event.getX(), (int)event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint.set((int)event.getX(), (int)event.getY());
        }

        return handleTouch(context, view, event, x, y);
    }

    /**
     * Every call dispatches a state to the TemplateViewManager singleton, even when the level does
     * not change.
     */
    public void setLevel(int level) {
        this.level = level;
        TemplateViewManager.getInstance().dispatchState(3);
    }

    public int getLevel() {
        return level;
    }

    public abstract void drawContent(Canvas canvas, int maxY, int y, int textWidth, int textHeight);

    protected abstract boolean handleTouch(Context context, View view, MotionEvent event, int x,
                                           int y);

    public abstract void release();

    public abstract void bindView(View view);

    public void attach(View view) {
        bindView(view);
    }

    public void recycle() {
        release();
    }

    public int getSize() {
        // A size of zero or less falls back to the ad height from AdManager.
        return size > 0 ? size : AdManager.getInstance().getAdHeight();
    }

    public int getInnerMargin() {
        return innerMargin;
    }

    public int getOuterMargin() {
        return outerMargin;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
