package com.ll.melbelix.readerv2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.Dimension;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.PageStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the whole reading screen as stacked layers: a one-line chapter title strip on top, a
 * hidden content container holding the VerticalReaderView, the footer strip at the bottom, and a
 * full-size error text over everything. The host injects a chapter-list provider, a content loader
 * and an optional controller. Setting the controller, and attaching to a window, registers the
 * page view, a page-style listener, this view and the footer with the controller; detaching
 * removes the same set. showContent reveals the pages and binds them to the injected objects, and
 * showError hides them behind the error text.
 */
public class ReaderViewV2 extends FrameLayout implements ReaderController.ChapterLoadListener {
    @NonNull
    protected ChapterListProvider dataProvider;
    @NonNull
    protected ChapterContentLoader chapterFetcher;
    @Nullable
    protected ReaderController viewController;
    @NonNull
    private TextView titleView;
    @NonNull
    private ReaderViewBottomLayout bottomLayout;
    @Nullable
    private FrameLayout contentContainer;
    private VerticalReaderView pageView;
    @Nullable
    private AppCompatTextView errorView;
    @Nullable
    private ErrorClickListener errorClickListener;
    protected List<ReaderListener> listeners = new ArrayList<>();

    public ReaderViewV2(@NonNull Context context) {
        this(context, null);
    }

    public ReaderViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The background comes from the current page style. PageStyleListener replaces it later
        // when the style changes.
        setBackgroundResource(ReaderConfig.getInstance().getPageStyle().getBgColor());

        // 38dp is both the height of the title and footer strips and the top and bottom margin of
        // the page view, so the pages sit exactly between the two strips.
        final int titleBottomMargin = DisplayUtils.dip2px(38);

        // 标题
        titleView = new TextView(getContext());
        // 不换行
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(12);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBottomMargin);
        lp.leftMargin = DisplayUtils.dip2px(14);
        lp.rightMargin = lp.leftMargin;
        lp.gravity = Gravity.TOP;
        // Insertion order sets the drawing order: title, content, footer, then the error view
        // added last on top.
        addViewInLayout(titleView, 0, lp);

        // 内容视图
        pageView = new VerticalReaderView(context);
        FrameLayout.LayoutParams frl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer = new FrameLayout(context);
        // The pages stay hidden until showContent runs, which happens after the catalog has
        // loaded.
        contentContainer.setVisibility(GONE);

        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        innerParams.topMargin = titleBottomMargin;
        innerParams.bottomMargin = titleBottomMargin;
        contentContainer.addView(pageView, innerParams);
        addViewInLayout(contentContainer, 1, frl);

        // 底部布局
        bottomLayout = new ReaderViewBottomLayout(context);

        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBottomMargin);
        lp.gravity = Gravity.BOTTOM;
        addViewInLayout(bottomLayout, 2, lp);

        errorView = createErrorView();
        // The error view starts with no text and no tag and covers the whole frame until
        // showContent removes it.
        addView(errorView);

        // These two listeners are added to and removed from the controller as a group in
        // registerListeners and onDetachedFromWindow.
        listeners.add(pageView);
        listeners.add(new PageStyleListener());
    }

    public void showContent() {
        if (null != contentContainer && contentContainer.getVisibility() != VISIBLE) {
            contentContainer.setVisibility(VISIBLE);
        }

        // The error view is dropped entirely, not hidden. showError builds a fresh one if it is
        // needed again.
        if (null != errorView && errorView.getParent() != null) {
            removeView(errorView);
            errorView = null;
        }

        // The three injected fields are null until their setters run, so they must all be set
        // before this call.
        pageView.bind(chapterFetcher, dataProvider, viewController);
    }

    @UiThread
    public void showError(int tag, String title) {
        // A null errorView means showContent removed it earlier, so a fresh one is created and
        // placed on top again.
        if (null == errorView) {
            errorView = createErrorView();
            addView(errorView);
        }

        // The int is autoboxed to an Integer tag, which is exactly what onErrorViewClick checks
        // for before calling the listener.
        errorView.setTag(tag);
        errorView.setText(title);

        if (null != contentContainer && contentContainer.getVisibility() != GONE) {
            contentContainer.setVisibility(GONE);
        }
    }

    public void setOnErrorClickListener(@Nullable ErrorClickListener listener) {
        errorClickListener = listener;
    }

    public void setReaderChapterFetcher(@NonNull ChapterContentLoader loader) {
        chapterFetcher = loader;
    }

    public void setReaderDataProvider(@NonNull ChapterListProvider provider) {
        dataProvider = provider;
    }

    public void setReaderViewController(@Nullable ReaderController controller) {
        viewController = controller;
        // Registering as soon as the controller is set means listeners receive events even before
        // the view is attached.
        registerListeners();
    }

    @NonNull
    public ChapterContentLoader getReaderChapterFetcher() {
        return chapterFetcher;
    }

    @NonNull
    public ChapterListProvider getReaderDataProvider() {
        return dataProvider;
    }

    @Nullable
    public ReaderController getReaderViewController() {
        return viewController;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the same listeners and chapter-load listeners that registerListeners added, so a
        // detached view stops receiving controller events.
        if (null != viewController) {
            for (ReaderListener listener : listeners) {
                viewController.removeListener(listener);
            }
        }

        if (viewController != null) {
            viewController.removeChapterLoadListener(this);
            viewController.removeChapterLoadListener(bottomLayout);
        }
    }

    private void registerListeners() {
        if (null != viewController) {
            for (ReaderListener listener : listeners) {
                viewController.addListener(listener);
            }
        }

        if (viewController != null) {
            viewController.addChapterLoadListener(this);
            viewController.addChapterLoadListener(bottomLayout);
        }
    }

    private AppCompatTextView createErrorView() {
        AppCompatTextView view = new AppCompatTextView(getContext());
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        // Text color is read from the page style current at creation time. PageStyleListener
        // recolors it only while it is attached.
        view.setTextColor(ContextCompat.getColor(getContext(), ReaderConfig.getInstance().getPageStyle().getFontColor()));
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(this::onErrorViewClick);
        return view;
    }

    private void onErrorViewClick(View v) {
        // Clicks on an error view without an Integer tag, such as the initial one from initViews,
        // are ignored.
        if (null != errorClickListener && v.getTag() instanceof Integer) {
            //noinspection ConstantConditions
            errorClickListener.onErrorStateClick((Integer) v.getTag());
        }
    }

    @Override
    public void onPageChanged(ParagraphLine oldLine, ParagraphLine newLine) {

    }

    @Override
    public void onChapterLoaded(BookChapterBean chapter, List<BookChapterBean> totalChapters) {
        if (titleView == null) {
            return;
        }
        // The title's tag holds the id of the chapter currently shown. A repeat load of the same
        // chapter skips setText, while the first load always sets it because the tag starts null.
        if (chapter.getChapterId().equals(titleView.getTag())) {
            return;
        }
        titleView.setTag(chapter.getChapterId());
        titleView.setText(chapter.getTitle());
    }

    public interface ErrorClickListener {
        void onErrorStateClick(int tag);
    }

    /**
     * Reacts only to page-style changes, recoloring the background, error text, title and footer.
     */
    class PageStyleListener implements ReaderListener {
        @Override
        public void onPageStyleChanged(@NonNull PageStyle style) {
            setBackgroundResource(style.getBgColor());
            int recommendColor = ContextCompat.getColor(getContext(), style.getFontColor());

            // A removed error view has no parent and is about to be discarded, so only an attached
            // one is recolored.
            if (null != errorView && errorView.getParent() != null) {
                errorView.setTextColor(recommendColor);
            }

            titleView.setTextColor(recommendColor);
            bottomLayout.applyStyle(style);
        }

        @Override
        public void onTextSizeChanged(@Dimension int pixSize) {

        }

        @Override
        public void onLoadingStart() {

        }

        @Override
        public void onLoadingEnd() {

        }

        @Override
        public void onChapterChanged(String chapterId) {

        }

        @Override
        public void onChapterPositionChanged(String s, int i) {

        }
    }
}
