/*
 * Pairs a recommend-list presenter, set up from an optional Intent and driven by checkNetwork,
 * with a view that shows lists and supplies a Context.
 */
package com.ll.melbelix.presenter.contract;

import android.content.Context;
import android.content.Intent;

import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.PageLifecycleCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecommendContract {
    /**
     * initWithIntent accepts a null Intent, as its Nullable annotation states, so implementations
     * must not assume one is present.
     */
    interface Presenter extends MvpContract.Presenter<View2> {
        /**
         * Intent初始化
         */
        void initWithIntent(@Nullable Intent intent);
        // 连接网络， 加载数据
        void checkNetwork();

        /**
         * 是否单列
         */
        boolean isSingleMode();
    }
    /**
     * Also extends PageLifecycleCallback. getContext is NotNull, so implementations must always
     * supply a Context, and showRecommendList must never be given a null list.
     */
    interface View2 extends MvpContract.ViewCallback, PageLifecycleCallback {
        //显示列表
        void showRecommendList(@NotNull List<? extends BookDetailBean> dataList,boolean append );
        //加载上下文
        @NotNull
        Context getContext();
    }
}
