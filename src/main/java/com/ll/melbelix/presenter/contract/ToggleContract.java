/*
 * Pairs a presenter that receives three boolean flags with a view that displays the toggles and
 * the same flags.
 */
package com.ll.melbelix.presenter.contract;

import com.ll.melbelix.ui.base.MvpContract;

/**
 * 开关契约类
 */
public interface ToggleContract {
    //设置开关
    interface Presenter extends MvpContract.Presenter<ToggleContract.View2> {
        /**
         * The flag order native_tab, playlet_tab, pay_site matches showToggleFlags and
         * BookListContract.loadBookListByFlags.
         */
        void setToggleFlags(boolean native_tab, boolean playlet_tab, boolean pay_site);
    }

    //回调view
    interface View2 extends MvpContract.ViewCallback{
        // 显示toggles
        void showToggle();
        // 显示flag
        void showToggleFlags(boolean native_tab, boolean playlet_tab, boolean pay_site);
    }
}
