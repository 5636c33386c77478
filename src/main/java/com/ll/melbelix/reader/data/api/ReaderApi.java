package com.ll.melbelix.reader.data.api;

import com.ll.melbelix.reader.module.bean.GuidConfigBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendResponse;
import com.ll.melbelix.reader.module.bean.TaskCheckResponse;
import com.ll.melbelix.widget.page.ad.model.AdResponse;

import io.reactivex.ai;

import retrofit2.b.f;
import retrofit2.b.t;

/**
 * Each eid is the task id from ReaderRepository, passed on unchanged.
 */
public interface ReaderApi {
    @f(a = "Config/getGuidConfig")
    ai<GuidConfigBean> getGuidConfig();

    // 检查任务
    @f(a = "Task/check")
    ai<TaskCheckResponse> checkTask(@t(a = "eid") int eid);

    // 兑换任务
    @f(a = "Task/exchange")
    io.reactivex.a_2 exchangeTask(@t(a = "eid") int eid);

    @f(a = "/Book/chapterAdWord")
    ai<AdResponse> getChapterAdWord(@t(a = "chapter") String chapter);

    /**
     * 获取阅读器推荐书籍
     * @param bookId 书籍
     * @param chapterId 章节
     * @param scenes 场景
     */
    @f(a = "List/getReadRecBooks")
    ai<ReaderRecommendResponse> getReadRecBooks(@t(a = "book_id") String bookId, @t(a = "chapter_id")
            int chapterId, @t(a = "scenes") int scenes);
}
