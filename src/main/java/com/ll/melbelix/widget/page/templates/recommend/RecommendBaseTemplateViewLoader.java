/*
 * Shared base for the reader's recommendation blocks. It stores the book id, chapter index and
 * template type, and sends both createView overloads to the subclass's createContentView.
 * recycleView cancels any pending request through the shared subscription. It also sends exposure,
 * click and network-error statistics built from these fields and the first recommended item. The
 * static createLoader maps template types 1 to 4 to the matching subclass and returns null for any
 * other type.
 */
package com.ll.melbelix.widget.page.templates.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.pangolin.AdViewFactory;
import com.ll.melbelix.reader.module.bean.ReaderRecItemBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateLoadParams;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;

/**
 * @description: 容错处理，以下情况不展示推荐:
 *  1. 空书籍id
 *  2. 网络错误
 *  3. 无拉到数据
 */
public abstract class RecommendBaseTemplateViewLoader extends AbstractTemplateView implements AdViewFactory {
    private static final String TAG = "b";
    public static final String NAME = "RecommendBaseTemplateViewLoader";
    protected String bookId;     // 书籍id
    /**
     * Each subclass assigns this in createContentView before it subscribes; it is null until then,
     * which recycleView checks.
     */
    protected io.reactivex.disposables.CompositeDisposable subscription; // 订阅
    protected int chapterIndex;  // 章节索引
    protected int templateType; //type值

    public RecommendBaseTemplateViewLoader(String bookId, int chapterIndex, int type) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.templateType = type;
    }

    @Override
    public void acquire() {

    }


    @Override
    public boolean resetLoading() {
        return false;
    }

    @Override
    public void recycleView(@NonNull View view) {
        // The null check covers recycling before any view was created. Disposing cancels the
        // request, so its callbacks no longer update the recycled view.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull TemplateViewContainer viewContainer, @Nullable TemplateLoadParams loadParams) {
        // The container is used as the parent ViewGroup and loadParams is ignored, so both
        // overloads build the same view.
        return createContentView(context, viewContainer);
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull ViewGroup parent) {
        return createContentView(context, parent);
    }

    @Nullable
    protected abstract View createContentView(@NonNull Context context, @NonNull ViewGroup parent);

    @Override
    public String getName() {
        return null;
    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        return null;
    }

    protected void reportExposure(ReaderRecommendBean bean) {
        // Callers must pass a response with at least one item; subclasses call this only after
        // their emptiness checks. The first item's book id is sent as attr, together with the
        // current book, the type, the chapter and the recommendation source.
        ReaderRecItemBean itemBean = bean.getItems().get(0);
        Reporter reporter = ShowReporter.of("readingrc").put("attr", itemBean.getBookId())
                .put("curpage_id", bookId).put("type", templateType)
                .put("chapter1", chapterIndex).put("rc_source", bean.getRcSource());
        // Only the chapter-preview type 3 adds the recommended item's chapter id as chapter2.
        if (templateType == 3) {
            reporter.put("chapter2", itemBean.getChapterId());
        }
        reporter.report();
    }

    protected void reportClick(ReaderRecommendBean bean) {
        ReaderRecItemBean itemBean = bean.getItems().get(0);
        // Uses the same keys and the same type-3 rule as reportExposure, but sends them through
        // ClickReporter.
        Reporter reporter = ClickReporter.of("readingrc").put("attr", itemBean.getBookId())
                .put("curpage_id", bookId).put("type", templateType)
                .put("chapter1", chapterIndex).put("rc_source", bean.getRcSource());
        if (templateType == 3) {
            reporter.put("chapter2", itemBean.getChapterId());
        }
        reporter.report();
    }

    protected void reportError() {
        // A failure carries no item data, so only the current book, type and chapter are sent,
        // under a separate event name.
        ShowReporter.of("readingrcneterror").put("curpage_id", bookId).put("type", templateType)
                .put("chapter1", chapterIndex).report();
    }


    @Nullable
    public static AbstractTemplateView createLoader(int templateType, String bookId, String kf) {
        switch (templateType) {
            case 1: {
                return new RecommendOneTemplateViewLoader(bookId, Integer.valueOf(kf), 1);
            }
            case 2: {
                return new RecommendThreeTemplateViewLoader(bookId, Integer.valueOf(kf), 2);
            }
            case 3: {
                return new RecommendChapterTemplateViewLoader(bookId, Integer.valueOf(kf), 3);
            }
            case 4:{
                return new RecommendActivityTemplateViewLoader(bookId, Integer.valueOf(kf), 4);
            }
            default:
                return null;
        }
    }
}
