/*
 * Renders one ParagraphLine as a vertical stack: a bold chapter title only when the line's index
 * is 0, then the body TextView, then any extra child views that the VerticalViewManager places
 * after the body. bindPage first re-reads color and text size from ReaderConfig, then sets the
 * title, refreshes the managed views unless a one-shot skip flag is set, and finally sets the
 * indented body text, turning a matched keyword into a clickable red span. A touch-down that a
 * child consumes is reported to the nearest TouchListener ancestor.
 */
package com.ll.melbelix.readerv2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.support.AdTracker;
import com.ll.melbelix.readerv2.compat.TouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直方向分页
 */
class VerticalParagraphView extends LinearLayout {
    private static final String TAG = "ReaderV2";
    private static final String INDENT = "　";
    private ReaderConfig settings = ReaderConfig.getInstance();
    /**
     * The text size is cached in pixels so that updateTextSize can detect a change in
     * ReaderConfig.
     */
    private int fontSize = ReaderConfig.getInstance().getTextSize();
    /**
     * Holds a color resource id and starts at 0, which no resource id equals, so the first
     * bindPage always applies the style color.
     */
    private int fontColor;
    @Nullable
    private TextView titleView;
    private TextView contentView;
    private VerticalViewManager paragraphController;
    private boolean selected = false;
    /**
     * A one-shot flag: when set, the next bindPage leaves the managed views alone and then clears
     * the flag.
     */
    private boolean skipNext = false;

    public VerticalParagraphView(Context context) {
        this(context, null);
    }

    public VerticalParagraphView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalParagraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes are forwarded so that the manager can react for the views it owns.
        paragraphController.applyAdVisibility(changedView, visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        paragraphController.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        paragraphController.releaseViews();
        super.onDetachedFromWindow();
    }

    /**
     * Removes every child after the body text. With children [title, body, a, b], start is 1 and
     * count is 4 − 1 − 1 = 2, so indices 2 and 3 are removed.
     */
    protected void removeFollowingViews() {
        int start = indexOfChild(contentView);
        if (start == -1) {
            return;
        }
        int count = getChildCount() - start - 1;
        if (count == 0) {
            return;
        }
        start += 1;
        removeViewsInLayout(start, count);
    }

    @Nullable
    protected List<View> getFollowingViews() {
        int start = indexOfChild(contentView);
        if (start == -1) {
            return null;
        }
        int count = getChildCount() - start - 1;
        if (count == 0) {
            return null;
        }
        List<View> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            result.add(getChildAt(start + i + 1));
        }
        return result;
    }

    @Nullable
    protected List<View> findViewsByTag(Integer tag) {
        List<View> views = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The == test matches views whose tag and argument are both null, and equals matches
            // boxed values that are not the same object. Returns null when nothing matches.
            if (child.getTag() == tag || (null != tag && tag.equals(child.getTag()))) {
                if (null == views) {
                    views = new ArrayList<>(getChildCount());
                }
                views.add(child);
            }
        }
        return views;
    }

    public void addChildView(View view, int index, LinearLayout.LayoutParams lp) {
        addViewInLayout(view, index, lp);
    }

    private void initViews() {
        paragraphController = new VerticalViewManager(this);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(VERTICAL);

        // 内容TextView
        contentView = new TextView(getContext());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        contentView.setLineSpacing(0, 1.4f);
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);
        addView(contentView);
    }

    public void bindPage(ParagraphLine page) {
        // Color is updated before the title, so a newly created title picks up the current
        // fontColor.
        updateColor();
        updateTextSize();
        updateTitle(page);

        // Skipping does not clear the views already added after the body. It only avoids
        // rebuilding them this one time.
        if (!skipNext) {
            paragraphController.refreshPageViews(page);
        } else {
            skipNext = false;
        }

        String str = page.getText();
        if (null != str && !str.startsWith(INDENT)) {
            str = new StringBuilder(page.getText())
                    .insert(0, INDENT)  // '　'空格的全角样式，这里添加两次
                    .insert(0, INDENT)
                    .toString();
        }
        setLinkedText(str, page.getMatchedKeyword());
    }

    private boolean updateColor() {
        PageStyle style = settings.getPageStyle();
        // The style's resource id is compared with the cached one, and the result reports whether
        // anything was changed.
        if (fontColor == style.getFontColor()) {
            return false;
        }

        fontColor = style.getFontColor();
        int mapColor = ContextCompat.getColor(getContext(), fontColor);
        contentView.setTextColor(mapColor);
        if (null != titleView) {
            titleView.setTextColor(mapColor);
        }
        return true;
    }

    private boolean updateTextSize() {
        if (fontSize == settings.getTextSize()) {
            return false;
        }
        fontSize = settings.getTextSize();

        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        // 标题设置的文字大小
        if (null != titleView) {
            // Keeps the 1.3× ratio set when the title was created, for example 40px body text
            // gives a 52px title.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 1.3f);
        }
        return true;
    }

    private void updateTitle(ParagraphLine page) {
        // Only a chapter's first line, index 0, carries the title. Binding any other line removes
        // a title left over from a previous binding.
        if (page.getIndex() == 0) {
            if (null == titleView) {
                titleView = new TextView(getContext());
                // The title starts at 1.3 times the body size in pixels: 36 becomes 46.8.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 1.3f);
                titleView.setTextColor(ContextCompat.getColor(getContext(), fontColor));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                titleView.setLayoutParams(lp);
                lp.topMargin = DisplayUtils.dip2px(16);
                lp.bottomMargin = lp.topMargin;
                addViewInLayout(titleView, 0, lp);
            }

            //noinspection ConstantConditions
            titleView.setText(page.getContent().getChapterBean().getTitle());
        } else if (null != titleView) {
            removeView(titleView);
            titleView = null;
        }
    }

    public void setSkipNext(boolean skipNext) {
        this.skipNext = skipNext;
    }

    public boolean isParagraphSelected() {
        return selected;
    }

    public void setParagraphSelected(boolean selected) {
        this.selected = selected;
    }

    public void refresh() {
        paragraphController.checkAdClicks();
    }

    /**
     * 设置关键字可点击并改变其文字颜色
     *
     * @param content 文字内容
     * @param keyword 需要点击事件跳转文字
     */
    private void setLinkedText(String content, String keyword) {
        // With no content or no keyword, the plain text is shown without a span.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            contentView.setText(content);
            return;
        }
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                //单击事件
                AdTracker.getInstance().reportNcmDefault();
                AdTracker.getInstance().openDeepLink(getContext(), null, null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置文本颜色
                ds.setColor(Color.RED);
                //不要文本下划线
                ds.setUnderlineText(false);
            }
        }, content.indexOf(keyword), content.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(ss);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. Without it, onClick never
        // fires.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // The ancestor is notified only for a consumed ACTION_DOWN, and the walk stops at the
        // first TouchListener found.
        if (result && ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            while (null != parent) {
                if (parent instanceof TouchListener) {
                    ((TouchListener) parent).onTouchIntercepted(ev);
                    break;
                }
                parent = parent.getParent();
            }
        }
        return result;
    }
}
