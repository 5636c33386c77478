/*
 * Declares how reader components are started and how the view learns the outcome. The presenter
 * can start components with no argument, an Intent, a Context or a name, and can stop them. The
 * view receives the component map and then a ready or failed callback.
 */
package com.ll.melbelix.presenter.contract;

import android.content.Context;
import android.content.Intent;

import com.ll.melbelix.model.config.reader.observer.ChapterProgressObserver;
import com.ll.melbelix.model.config.reader.observer.ReadTimeObserver;

import java.util.Map;

public interface ComponentContract {

    /**
     * Extends ReadTimeObserver and ChapterProgressObserver instead of MvpContract.ViewCallback, so
     * every View2 must also implement those two observers.
     */
    interface View2 extends ReadTimeObserver, ChapterProgressObserver {
        //注入阅读器内组件
        void injectComponents(Map<Class, ?> componentMap);

        /**
         * 启动组件完成
         */
        void onComponentsReady();

        /**
         * 组件启动失败
         */
        void onComponentsFailed();
    }

    /**
     * Not an MvpContract.Presenter, so it is not typed to View2. Its four start methods differ
     * only in their input: none, an Intent, a Context or a name.
     */
    interface Presenter {
        /**
         * 启动组件
         */
        void startComponents();

        /**
         * 启动组件
         */
        void startComponentsWithIntent(Intent intent);

        void startComponentsWithContext(Context context);

        void startComponentByName(String name);

        /**
         * 停止组件
         */
        void stopComponents();
    }
}
