/*
 * Draws a square ring: a full background circle, then an arc from twelve o'clock whose sweep is
 * the percentage times 3.6 degrees, and optionally the whole percentage as centered text. Colors,
 * gradient flag and text style come from XML attributes in the two-argument constructor before
 * initPaints builds the two Paint objects. onSizeChanged rebuilds the gradient and clears the
 * cached arc bounds, and onDraw rebuilds those bounds on the next pass. setPercentage is the call
 * that triggers a redraw.
 */
package com.ll.melbelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.ll.melbelix.AppResources;
import com.ll.melbelix.utils.DisplayUtils;
import com.qihoo.ftreade.R;

/**
 * CirclePercentView
 * 一个圆周百分比View
 */
public class CirclePercentView extends View {

    /**
     * Expected on a 0 to 100 scale: 50 sweeps 180 degrees, and values above 100 make the arc sweep
     * past a full turn.
     */
    private float percentage;   // 百分比

    private int bgColor;         // 背景颜色
    private int progressColor;   // 进度颜色
    private int radius;          // 半径

    private int startColor;   // 渐变开始颜色
    private int endColor;     // 渐变结束颜色

    private boolean gradientEnabled;   // 是否开启渐变

    private int textColor;    // 值字体颜色
    private float textSize;   // 值字体大小
    private boolean textVisible;  // 是否显示值

    public static final int MAX_PERCENTAGE = 100;
    public static final int DEFAULT_RADIUS = 3;   // 默认圆半径

    private Paint paint;
    private Paint textPaint;
    private LinearGradient gradient;

    private RectF arcRect;
    public CirclePercentView(Context context) {
        super(context);
        initPaints();
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Numbers passed to the getters are positions in the styleable array, not attribute ids;
        // each getter falls back to the given default when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.CirclePercentView);
        bgColor = typedArray.getColor(0, getResources().getColor(R.color.download_bg));
        progressColor = typedArray.getColor(3, getResources().getColor(R.color.popup_positive_background));
        radius = typedArray.getInt(4, DEFAULT_RADIUS);
        gradientEnabled = typedArray.getBoolean(2, false);
        startColor = typedArray.getColor(5, getResources().getColor(R.color.popup_positive_background));
        endColor = typedArray.getColor(1, getResources().getColor(R.color.popup_positive_background));

        textColor = typedArray.getColor(6, getResources().getColor(R.color.common_book_over_tag_color));
        textSize = typedArray.getDimension(7, DisplayUtils.sp2px(9));
        textVisible = typedArray.getBoolean(8, false);
        typedArray.recycle();
        // Runs after the attributes are read because initPaints copies textSize and textColor into
        // textPaint.
        initPaints();
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height is set from the measured width, so the view is always square and onDraw can use
        // half the width as both center and radius.
        int height = getMeasuredWidth();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A vertical gradient from the top edge (startColor) to the bottom edge (endColor); it
        // must be rebuilt here because its end point depends on the current height.
        gradient = new LinearGradient(getWidth(), 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.MIRROR);
        arcRect = null;
        // 英 [ˈgreɪdiənt] 美 [ˈɡreɪdiənt]  n.坡度;倾斜度;(线或面的)渐变(程度);倾斜角

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width serves as the center coordinate and as the outer radius, which holds
        // because onMeasure keeps the view square.
        int width = getWidth() / 2;

        int whiteStroke = DisplayUtils.dip2px(1.5f);

        // Clears any gradient left from the previous draw; otherwise the shader would override
        // bgColor on the background ring.
        paint.setShader(null);
        paint.setStrokeWidth(whiteStroke);
        paint.setColor(bgColor);

        // The circle is inset by half the stroke so the whole stroke stays inside the view: with a
        // 3 px stroke on a 60 px view, center 30 and radius 30 - 1 = 29.
        canvas.drawCircle(width, width, width - whiteStroke / 2, paint);

        //英 [reɪdiəs] 美 [ˈreɪdiəs]  n.半径;半径距离;半径范围

        if (arcRect == null) {
            // Built on the first draw after each size change, from the size at that time. It is inset by half the
            // stroke, like the background ring.
            arcRect = new RectF(whiteStroke / 2, whiteStroke / 2, width * 2 - whiteStroke / 2, width * 2 - whiteStroke / 2);
        }
        if (!gradientEnabled) {
            paint.setColor(progressColor);
        } else {
            paint.setShader(gradient);
        }
        // -90 starts the arc at the top. With percentage 25 the sweep is 25 * 3.6 = 90 degrees,
        // clockwise to three o'clock.
        canvas.drawArc(arcRect, -90, percentage * 3.6f, false, paint);
        if (textVisible) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            // Puts the baseline so the text box from top to bottom is centered vertically: height
            // 100, top -28, bottom 7 gives total 35 and baseline 100 - 32.5 - 7 = 60.5.
            float newY = getHeight() - (getHeight() - fontTotalHeight) / 2 - fontMetrics.bottom;
            // The cast truncates toward zero, so 42.9 shows as "42".
            String messageTxt = String.valueOf((int) percentage);
            float messWidth = textPaint.measureText(messageTxt);
            canvas.drawText(messageTxt, (getWidth() - messWidth) / 2, newY, textPaint);
        }
    }

    private void initPaints() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        paint.setStrokeWidth(DisplayUtils.dip2px(1.5f));
    }

    @Keep
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setGradient(boolean gradient) {
        this.gradientEnabled = gradient;
    }

    public void setTextVisible(boolean textVisible) {
        this.textVisible = textVisible;
    }
}
