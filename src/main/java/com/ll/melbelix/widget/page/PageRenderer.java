/*
 * Draws one reading page into bitmaps. It renders a header and footer strip with the chapter
 * title, a progress percentage, the battery and a clock, then a body with centered title lines,
 * text lines, ad blocks and a highlighted link. Callers build it with the view size, then call
 * applyStyle and setTextSize, because the paints start with zero colors and sizes. drawPage runs
 * the header pass and, unless it is only refreshing, the content pass. The content pass also
 * writes to the TxtPage: its ad template, ad index, last-page flag and click area. Exceptions
 * thrown while drawing content are passed with their stack traces to QHStatAgent.a instead of
 * being thrown.
 */
package com.ll.melbelix.widget.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.utils.DateUrlUtils;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.ad.model.AdUrls;
import com.ll.melbelix.widget.page.battery.BatteryView;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.Locale;

public class PageRenderer {
    /**
     * Passed through DisplayUtils.sp2px to size the header paint, so it is an sp value and not
     * pixels.
     */
    public static final int defaultTextSize = 12;

    private static final boolean debugEnabled = false;

    /**
     * Converted once in the constructor and used as verticalPadding, the band reserved both above
     * and below the body text.
     */
    private static final int headerHeightDp = 28;
    private static final int horizontalPaddingDp = 15;
    private static final int spacingDp = 4;

    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Derived in setViewSize, so it is only current after that call.
     */
    private int contentWidth;
    private int contentHeight;
    private int verticalPadding;
    private int horizontalPadding;

    private Paint headerPaint;
    private Paint bgPaint;
    private BatteryView batteryView;
    private TextPaint highlightPaint;
    private int highlightColor;
    private int fontColor;
    private int bgColor;
    private TextPaint textPaint;
    private int textSize;
    private Paint titlePaint;
    private int titleSize;
    private int titleSpacing;
    private int paragraphSpacing;
    private int adMarginTop;
    private int adMarginBottom;
    private int lineHeight;
    private int titleLineHeight;
    /**
     * Redrawn as-is on every header pass; callers must call setBatteryLevel and then redraw for a
     * change to show.
     */
    private int batteryLevel;

    /**
     * Keeps the last non-night style, so that turning night mode off can restore it.
     */
    private PageStyle currentStyle;
    private PageLoader listener;
    private boolean nightMode;

    /**
     * Paddings are set before setViewSize because contentWidth and contentHeight subtract them.
     * For example, if dip2px(15) returns 45 and width is 1080, contentWidth is 1080 - 90 = 990.
     */
    public PageRenderer(int width, int height) {
        horizontalPadding = DisplayUtils.dip2px(horizontalPaddingDp);
        verticalPadding = DisplayUtils.dip2px(headerHeightDp);
        setViewSize(width, height);
        // Paints must exist before applyStyle or setTextSize is called, since both call setters on
        // them.
        initPaints();
    }

    /**
     * fontColor, bgColor, textSize and titleSize are still 0 here, so every paint is colorless and
     * zero-sized until applyStyle and setTextSize run.
     */
    private void initPaints() {
        headerPaint = new Paint();
        headerPaint.setColor(fontColor);
        headerPaint.setTextAlign(Paint.Align.LEFT);
        headerPaint.setTextSize(DisplayUtils.sp2px(defaultTextSize));
        headerPaint.setAntiAlias(true);
        headerPaint.setSubpixelText(true);

        textPaint = new TextPaint();
        textPaint.setColor(fontColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        highlightPaint = new TextPaint();
        highlightPaint.setColor(Color.parseColor("#FFCA5950"));
        highlightPaint.setTextSize(textSize);
        highlightPaint.setAntiAlias(true);

        titlePaint = new TextPaint();
        titlePaint.setColor(fontColor);
        titlePaint.setTextSize(titleSize);
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);

        batteryView = new BatteryView(App.getContext());
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        contentWidth = viewWidth - horizontalPadding * 2;
        contentHeight = viewHeight - verticalPadding * 2;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    /**
     * Turning night mode off reapplies currentStyle, so applyStyle must already have been called
     * with a day style; otherwise null is passed on.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (nightMode) {
            applyStyle(PageStyle.NIGHT);
        } else {
            applyStyle(currentStyle);
        }
    }

    /**
     * 应用样式.
     */
    public void applyStyle(PageStyle style) {
        // NIGHT is applied but never stored, which lets setNightMode(false) return to the previous
        // day style.
        if (style != PageStyle.NIGHT) {
            currentStyle = style;
        }
        fontColor = ContextCompat.getColor(App.getContext(), style.getFontColor());
        bgColor = ContextCompat.getColor(App.getContext(), style.getBgColor());
        highlightColor = Color.parseColor("#FFCA5950");
        headerPaint.setColor(fontColor);
        titlePaint.setColor(fontColor);
        textPaint.setColor(fontColor);
        highlightPaint.setColor(highlightColor);
        bgPaint.setColor(bgColor);
        batteryView.applyStyle(style);
    }

    /**
     * All spacing follows the text size, using integer division. For example, textSize 45 gives
     * paragraphSpacing 22; if sp2px(4) returns 12, titleSize is 57 and titleSpacing is 28. The ad
     * margins stay fixed whatever the text size.
     */
    private void updateSizes(int textSize) {
        this.textSize = textSize;
        this.titleSize = this.textSize + DisplayUtils.sp2px(4);
        this.paragraphSpacing = this.textSize / 2;
        this.titleSpacing = this.titleSize / 2;

        this.lineHeight = this.textSize;
        this.titleLineHeight = this.titleSize;

        this.adMarginTop = DisplayUtils.dip2px(5);
        this.adMarginBottom = DisplayUtils.dip2px(5);
    }

    /**
     * 设置文字相关参数.
     */
    public void setTextSize(int textSize) {
        updateSizes(textSize);

        textPaint.setTextSize(this.textSize);
        titlePaint.setTextSize(this.titleSize);
        highlightPaint.setTextSize(this.textSize);
    }

    // 绘制页面相关内容
    public void drawPage(TxtPage page, Bitmap bufferBitmap, Bitmap bgBitmap, boolean isUpdate) {
        drawHeader(page, bufferBitmap, isUpdate);
        if (!isUpdate) {
            drawContent(page, bgBitmap, (bufferBitmap == bgBitmap));
        }
    }

    private void drawHeader(TxtPage page, Bitmap bufferBitmap, boolean isUpdate) {
        Canvas c = new Canvas(bufferBitmap);

        int headerPadding = DisplayUtils.dip2px(3);

        if (!isUpdate) {
            c.drawColor(bgColor);

            float headerLineTop = headerPadding;
            // FontMetrics.top is negative, so this is the distance from the glyph tops to the
            // baseline; the title's glyph tops then sit headerPadding below the top edge.
            float headerLineHeight = -headerPaint.getFontMetrics().top;

            if (page.title != null) {
                c.drawText(page.title, horizontalPadding, headerLineTop + headerLineHeight, headerPaint);
            }

            float pagePrinterY = viewHeight - headerPaint.getFontMetrics().bottom - headerPadding;
            // The percentage only shows on a loaded page (lineCount 2). For example, lineSpacing
            // 12.5 prints as "12.50%"; the fixed Locale keeps the output the same on any device
            // locale.
            if (page != null && page.lineCount == 2 && page.lineSpacing >= 0) {
                c.drawText(String.format(Locale.CHINESE, "%.2f%%", page.lineSpacing), horizontalPadding, pagePrinterY, headerPaint);
            }

        } else {
            bgPaint.setColor(bgColor);
            // Clears only the bottom-right quarter of the footer, from mid-width to the right
            // edge, so the percentage on the left survives while the battery and clock are redrawn
            // over it.
            c.drawRect(viewWidth / 2, viewHeight - verticalPadding + DisplayUtils.dip2px(2), viewWidth, viewHeight, bgPaint);
        }

        int pageBatteryX = viewWidth - horizontalPadding;
        int pageBatteryY = viewHeight - headerPadding;
        // The battery is sized from the text: as wide as three characters and as tall as the
        // header text size.
        int pageBatteryWidth = (int) headerPaint.measureText("xxx");
        int pageBatteryHeight = (int) headerPaint.getTextSize();
        batteryView.drawBatteryLevel(c, pageBatteryX, pageBatteryY, pageBatteryWidth, pageBatteryHeight, batteryLevel);

        int headerTimeX = pageBatteryX - DisplayUtils.dip2px(2) - pageBatteryWidth;
        float headerTimeY = viewHeight - headerPaint.getFontMetrics().bottom - headerPadding;
        String timeText = DateUrlUtils.formatDate(System.currentTimeMillis(), "HH:mm");
        // The clock's right end sits 4dp left of headerTimeX, which is itself 2dp plus the battery
        // width left of pageBatteryX.
        c.drawText(timeText, headerTimeX - headerPaint.measureText(timeText) - DisplayUtils.dip2px(4), headerTimeY, headerPaint);
    }

    // 绘制阅读数据
    private void drawContent(TxtPage page, Bitmap bufferBitmap, boolean bgDrawn) {
        Canvas c = new Canvas(bufferBitmap);
        if (!bgDrawn) {
            c.drawColor(bgColor);
        }

        // 页面未加载完成时，显示对应的状态提示
        if (page.getLineCount() != 2) {
            String msg = "";
            switch (page.getLineCount()) {
                case 3:
                    msg = "加载失败";
                    break;
                case 4:
                    msg = "文章内容为空";
                    break;
                case 1:
                    msg = "正在拼命加载中...";
                    break;
            }

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // top is negative, so textHeight is negative and pivotY lands half the text height
            // below the vertical middle, which roughly centers the glyphs around it.
            float textHeight = fontMetrics.top - fontMetrics.bottom;
            float textWidth = textPaint.measureText(msg);
            float pivotX = (viewWidth - textWidth) / 2;
            float pivotY = (viewHeight - textHeight) / 2;
            c.drawText(msg, pivotX, pivotY, textPaint);

        } else {
            try {
                // With no ad, top stays at viewHeight and adHeight at 0, so the overlap check in
                // the text loop never fires.
                float top = viewHeight;
                float adHeight = 0;
                if (((page.type == TxtPage.PageType.TYPE_AD) || (page.type == TxtPage.PageType.TYPE_AD_ONLY)) && (page.pageAd != null)) {
                    adHeight = page.pageAd.height;
                    top = getAdOffset(page);
                    // 绘制广告
                    try {
                        // This inner catch lets a failing ad template be reported without stopping
                        // the text from drawing.
                        page.pageAd.template.drawContent(c, (int) top, horizontalPadding, horizontalPadding, viewWidth);
                    } catch (Exception ex) {
                        reportError(ex);
                    }
                }

                // Ad-only pages carry no text, so drawing stops after the ad.
                if (page.type == TxtPage.PageType.TYPE_AD_ONLY) {
                    return;
                }

                // 正文
                float textTop = verticalPadding;

                float textLeft = horizontalPadding;

                // Lines before chapterPos are title lines, centered with titlePaint. The first
                // gets an extra titleLineHeight above it, the last an extra titleLineHeight below
                // it, and the lines in between titleSpacing.
                for (int i = 0; i < page.chapterPos; ++i) {
                    String strLine = page.lines.get(i);
                    textTop = textTop - titlePaint.getFontMetrics().ascent;
                    if (i == 0) {
                        textTop = textTop + titleLineHeight;
                    }

                    float titleLeft = (int) (viewWidth - titlePaint.measureText(strLine)) / 2;
                    c.drawText(strLine, titleLeft, textTop, titlePaint);
                    textTop = textTop + titlePaint.getFontMetrics().descent;

                    if (i == (page.chapterPos - 1)) {
                        // 标题结尾绘制结束
                        textTop = textTop + titleLineHeight;
                    } else {
                        textTop = textTop + titleSpacing;
                    }
                }

                float textSpace = lineHeight;
                float textStep = paragraphSpacing;
                // Reset on every draw, so only the first matching line on this pass gets the
                // highlighted link.
                page.isHeaderShown = false;

                applyHighlight(page);

                for (int i = page.chapterPos; i < page.lines.size(); i++) {
                    String strLine = page.lines.get(i);

                    textTop = textTop - textPaint.getFontMetrics().ascent;
                    // If a line's bottom would land inside the ad band [top, top + adHeight), its
                    // baseline is moved to just below the ad. A line already past the band stays
                    // where it is.
                    if ((textTop + textPaint.getFontMetrics().descent) > top) {
                        if ((textTop + textPaint.getFontMetrics().descent) < (top + adHeight)) {
                            textTop = (top + adHeight) - textPaint.getFontMetrics().ascent;
                        }
                    }

                    if (page.isLastPage && !page.isHeaderShown && (i == page.adIndex)) {
                        // 高亮绘制该行中的链接文字，并记录其点击区域
                        String align = strLine.substring(0, strLine.indexOf(page.adTemplate.getWardUrl()));
                        String temp = strLine.substring(strLine.indexOf(page.adTemplate.getWardUrl()) + page.adTemplate.getWardUrl().length());
                        c.drawText(align, textLeft, textTop, textPaint);
                        c.drawText(page.adTemplate.getWardUrl(), textLeft + highlightPaint.measureText(align), textTop, highlightPaint);
                        c.drawText(temp, textLeft + textPaint.measureText(align + page.adTemplate.getWardUrl()), textTop, textPaint);
                        // Records the tap target from the link's x offset, the line bottom
                        // (baseline plus descent), the link width and the line height (descent
                        // minus ascent).
                        page.chapterEndArea = new TxtPage.ClickArea(textLeft + highlightPaint.measureText(align), textPaint.descent() + textTop, highlightPaint.measureText(page.adTemplate.getWardUrl()), textPaint.descent() - textPaint.ascent());
                        page.isHeaderShown = true;
                    } else {
                        // 绘制文字
                        c.drawText(strLine, textLeft, textTop, textPaint);
                    }


                    textTop = textTop + textPaint.getFontMetrics().descent;
                    // A line ending in a newline closes a paragraph and gets a full lineHeight
                    // gap; wrapped lines inside a paragraph get the smaller paragraphSpacing.
                    if (strLine.endsWith("\n")) {
                        textTop = textTop + textSpace;
                    } else {
                        textTop = textTop + textStep;
                    }
                }

                if (((page.type == TxtPage.PageType.TYPE_REWARD) || (page.type == TxtPage.PageType.TYPE_CHAPTER_END_RECOMMEND)) && (page.pageAd != null)) {
                    if (page.pageAd.template != null) {
                        // For reward and chapter-end pages, the ad follows the text. It starts one
                        // lineHeight above the last advanced position, plus the template's
                        // getSize().
                        top = (textTop - lineHeight) + page.pageAd.template.getSize();
                        // 绘制广告
                        try {
                            page.pageAd.template.drawContent(c, (int) top, horizontalPadding, horizontalPadding, viewWidth);
                        } catch (Exception ex) {
                            reportError(ex);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any other failure while drawing content ends the pass, leaving the page partly
                // drawn. Its stack trace is joined with newlines and reported under "error".
                StackTraceElement[] stackArray = ex.getStackTrace();
                if (stackArray != null) {
                    StringBuilder builder = new StringBuilder();
                    for (StackTraceElement element : stackArray) {
                        builder.append(element.toString());
                        builder.append("\n");
                    }
                    QHStatAgent.a(App.getContext(), builder.toString(), "error");
                }
            }
        }
    }

    private void reportError(Exception ex) {
        StackTraceElement[] stackArray = ex.getStackTrace();
        if (stackArray != null) {
            StringBuilder builder = new StringBuilder();
            for (StackTraceElement element : stackArray) {
                builder.append(element.toString());
                builder.append("\n");
            }
            QHStatAgent.a(App.getContext(), builder.toString(), "error");
        }
    }

    /**
     * For TYPE_AD, the template location picks the top padding, the bottom padding or the center;
     * any other type is centered. For example, a view height of 1920 and an ad height of 600 give
     * a centered top of 660.
     */
    private float getAdOffset(TxtPage page) {
        float top = 0;
        if (page.type == TxtPage.PageType.TYPE_AD) {
            switch (page.pageAd.template.getLocation()) {
                case LOCATION_TOP:
                    top = verticalPadding;
                    break;
                case LOCATION_BOTTOM:
                    top = viewHeight - page.pageAd.height - verticalPadding;
                    break;
                default:
                    top = (viewHeight - page.pageAd.height) / 2.0f;
                    break;
            }
        } else {
            top = (viewHeight - page.pageAd.height) / 2.0f;
        }
        return top;
    }

    /**
     * Finds the first AdUrls whose link text appears in any line and stores it with its line index
     * on the page. It only ever sets isLastPage to true, never back to false.
     */
    private void applyHighlight(TxtPage page) {
        if (page.lines == null || page.lines.size() <= 0) {
            return;
        }
        //高亮判断
        if (page.getAdTemplates() != null && page.getAdTemplates() != null && page.getAdTemplates().size() > 0) {
            for (AdUrls adUrls : page.getAdTemplates()) {
                // Scans from both ends toward the middle, checking the front line first at each
                // step. With 5 lines it checks the pairs (0,4), (1,3) and (2,2).
                int step = page.lines.size() - 1;
                for (int i = 0; i <= step; i++, step--) {
                    String strLine = page.lines.get(i);
                    String strLine2 = page.lines.get(step);

                    if (!TextUtils.isEmpty(strLine) && strLine.contains(adUrls.getWardUrl())) {
                        page.setAdTemplate(adUrls);
                        page.setAdIndex(i);
                        page.setLastPage(true);
                        break;
                    } else if (!TextUtils.isEmpty(strLine2) && strLine2.contains(adUrls.getWardUrl())) {
                        page.setAdTemplate(adUrls);
                        page.setAdIndex(step);
                        page.setLastPage(true);
                        break;
                    }
                }
                // Stops at the first template that matched, so earlier entries in getAdTemplates
                // take priority.
                if (page.isLastPage) {
                    break;
                }
            }
        }
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public int getTitleLineHeight() {
        return titleLineHeight;
    }

    public Paint getTitlePaint() {
        return titlePaint;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public int getTitleSpacing() {
        return titleSpacing;
    }

    public int getParagraphSpacing() {
        return paragraphSpacing;
    }

    public int getAdMarginTop() {
        return adMarginTop;
    }

    public int getAdMarginBottom() {
        return adMarginBottom;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Only stored and returned here; nothing in this class calls the listener.
     */
    public void setListener(PageLoader listener) {
        this.listener = listener;
    }

    public PageLoader getListener() {
        return listener;
    }
}
