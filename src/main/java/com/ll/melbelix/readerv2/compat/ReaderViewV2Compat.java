package com.ll.melbelix.readerv2.compat;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.readerv2.ChapterContentLoader;
import com.ll.melbelix.readerv2.ReaderController;
import com.ll.melbelix.readerv2.ReaderViewV2;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.PageView;
import com.qihoo.ftreade.R;

/**
 * Reader view that adds menu-aware touch handling and configuration listening to ReaderViewV2. A
 * press decides whether later events of the gesture are intercepted, based on whether the menu is
 * open. A short release in the central area that no child consumed calls onCenterTap. While
 * attached it listens to page style, text size and ad changes and forwards them to the controller
 * or the content view. It also exposes the current chapter's index and title, and the read
 * duration from a ReadProgressRecorder controller.
 */
public class ReaderViewV2Compat extends ReaderViewV2
        implements ReaderConfig.PageStyleListener, ReaderConfig.SettingsListener, AdManager.AdEnabledListener, TouchListener {
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOAD_FAILED = 2;
    @Nullable
    private PageView.MenuCallback menuCallback;
    @Nullable
    private RectF centerArea;
    /**
     * Set on each press; while false, every event of the gesture except the press is intercepted.
     */
    private boolean interceptTouch = true;
    private float downY = 0f;
    /**
     * Cleared on each press and set through onTouchIntercepted, so a gesture already handled
     * elsewhere does not also open the menu.
     */
    private boolean touchConsumed = false;
    private ReaderConfig dataManager = ReaderConfig.getInstance();

    public ReaderViewV2Compat(@NonNull Context context) {
        this(context, null);
    }

    public ReaderViewV2Compat(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderViewV2Compat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuCallback(@Nullable PageView.MenuCallback pageCallback) {
        this.menuCallback = pageCallback;
    }

    @Override
    public void setReaderViewController(@Nullable ReaderController pageController) {
        // The current configured page style is pushed to each new controller immediately, not only
        // on later style changes.
        super.setReaderViewController(pageController);
        updatePageStyle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the menu is open, every non-press event returns true, so children do not receive
        // the rest of the gesture.
        if (!interceptTouch && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (menuCallback != null) {
                    // Without a menu callback the previous value is kept.
                    interceptTouch = !menuCallback.isMenuShown();
                }
                downY = event.getY();
                touchConsumed = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (centerArea == null || centerArea.isEmpty()) {
                    // Computed on the first release and kept unless it is empty; integer division
                    // gives (216, 640, 864, 1280) for a 1080 by 1920 view.
                    centerArea = new RectF(getWidth() / 5, getHeight() / 3,
                            getWidth() * 4 / 5, getHeight() * 2 / 3);
                }
                // Counts as a tap only if the finger moved at most 20 pixels vertically between
                // press and release.
                if (!touchConsumed && Math.abs(downY - event.getY()) <= 20
                        && centerArea.contains(event.getX(), event.getY())) {
                    if (menuCallback != null) {
                        menuCallback.onCenterTap();
                    }

                }
                break;
            }
        }
        // The result always comes from the parent class, so recognizing a center tap does not by
        // itself intercept the event.
        boolean consume = super.onInterceptTouchEvent(event);
        return consume;
    }

    /**
     * 注册监听事件
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The casts pick the addListener overload, since this class implements both listener
        // interfaces.
        dataManager.addListener((ReaderConfig.PageStyleListener) this);
        dataManager.addListener((ReaderConfig.SettingsListener) this);
        AdManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dataManager.removeListener((ReaderConfig.PageStyleListener) this);
        dataManager.removeListener((ReaderConfig.SettingsListener) this);
        AdManager.getInstance().removeListener(this);
    }

    private void updatePageStyle() {
        PageStyle pageStyle = dataManager.getPageStyle();
        if (getReaderViewController() != null) {
            getReaderViewController().notifyPageStyleChanged(pageStyle);
        }
    }

    public void registerListeners() {
        // Shows the loading state with its loading message.
        showError(STATE_LOADING, getContext().getString(R.string.readerv2_error_state_loading_category));
    }

    public void createErrorView() {
        // Shows the load-failed state with its failure message.
        showError(STATE_LOAD_FAILED, getContext().getString(R.string.readerv2_error_state_load_category_failed));
    }

    /**
     * Returns -1 when there is no controller, no current chapter or no data provider.
     */
    public int getCurrentChapterIndex() {
        if (getReaderViewController() != null) {
            BookChapterBean bean = getReaderViewController().getCurrentChapter();
            if (null != bean && null != getReaderDataProvider()) {
                int index = getReaderDataProvider().getChapterIndex(bean.getChapterId());
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns null when there is no controller or no current chapter.
     */
    public String getCurrentChapterTittle() {
        if (getReaderViewController() != null) {
            BookChapterBean bean = getReaderViewController().getCurrentChapter();
            if (null != bean) {
                return bean.getTitle();
            }
        }
        return null;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Nullable
    public PageView.MenuCallback getMenuCallback() {
        return menuCallback;
    }

    @NonNull
    @Override
    public ChapterContentLoader getReaderChapterFetcher() {
        return super.getReaderChapterFetcher();
    }

    @Override
    public void onPageStyleChanged(PageStyle style) {
        updatePageStyle();
    }

    @Override
    public void onTextSizeChanged(int textSize, int oldTextSize) {
        if (getReaderViewController() != null) {
            getReaderViewController().notifyTextSizeChanged(textSize);
        }
    }

    @Override
    public void onEnabledChanged(boolean enable) {
        // Any change in ad enablement, on or off, shows the content view.
        showContent();
    }

    @Override
    public void onTouchIntercepted(MotionEvent event) {
        touchConsumed = true;
    }

    /**
     * Returns 0 unless the controller is a ReadProgressRecorder.
     */
    public long takeReadDuration(boolean auto) {
        if (getReaderViewController() instanceof ReadProgressRecorder) {
            return ((ReadProgressRecorder) getReaderViewController()).takeReadDuration(auto);
        }
        return 0;
    }
}
