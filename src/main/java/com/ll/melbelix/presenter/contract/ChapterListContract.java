/*
 * Declares the reader's chapter contract. The presenter loads chapters and chapter content, caches
 * them, exposes the chapter list and a LayerManager, and saves a position by index and category.
 * The view receives chapters, titles, recommend and banner data, time, progress and empty states,
 * and exposes the book it is showing.
 */
package com.ll.melbelix.presenter.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.bookdetail.response.ChapterExtra;
import com.ll.melbelix.model.bean.BannerBean;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

/**
 * Unlike the other contracts here, the outer interface itself extends MvpContract, and Presenter
 * is declared before View2.
 */
public interface ChapterListContract extends MvpContract {
    interface Presenter extends MvpContract.Presenter<View2> {
        //加载页面
        void loadChapter(int iCount,String categoryId);
        //加载章节
        void loadChapterContent(String bookId, String type, String messageId, String token);
        //缓存
        void cacheChapters(List<BookChapterBean> bookChapterBeans);
        // 章节集合
        @Nullable
        List<BookChapterBean> chapterList();
        //通知view
        void refreshChapters();
        /**
         * Marked NonNull, so implementations must always return a LayerManager. chapterList is
         * Nullable, so callers need a null check, or hasChapters first.
         */
        @NonNull
        LayerManager currentPage();
        // 是否有章节
        boolean hasChapters();
        //保存
        void saveChapter(int index,String categoryId);
    }

    /**
     * getCollBook is Nullable, so presenter code that reads the book through the view must handle
     * a null result.
     */
    interface View2 extends MvpContract.ViewCallback {
        //显示加载
        void showChapterLoading();
        //展示章节
        void showChapters(List<BookChapterBean> bookChapterBeans,String id,String name,List<ChapterExtra> extraList,boolean flag);
        //展示章节标题
        void showChapterTitle(String title);

        /**
         * Takes a ReaderRecommendBean, while showChapterSetting below takes a BannerBean.
         */
        void showChapterPage(ReaderRecommendBean readerRecommendBean);
        //展示剩余总时间
        void showChapterTime(long time);
        //展示进度
        void showChapterProgress(int current, int total);
        void showChapterSetting(BannerBean bannerBean);
        //显示空页面
        void showChapterEmpty();
        //获取书籍信息
        @Nullable
        CollBookBean getCollBook();
    }
}
