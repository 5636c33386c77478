/*
 * Declares the listening screen's MVP pair: the presenter drives the audio through play, pause and
 * stop, and the view reflects progress, loading, playing or stopped state and errors.
 */
package com.ll.melbelix.storytelling.contract;

import com.ll.melbelix.ui.base.MvpContract;

/**
 * 听书MVP接口
 */
public interface StorytellingContract {

    interface StorytellingView extends MvpContract.ViewCallback {

        //显示播放进度
        void showProgress(int progress);

        //显示进度条状态 播放中/已停止
        void showPlaying(boolean isPlaying);

        //显示loading状态
        void showLoading();

        //显示停止状态
        void showStopped();

        //显示异常
        void showError(Throwable e);
    }

    interface StorytellingPresenter extends MvpContract.Presenter<StorytellingView>{

        //开始播放音频
        void play();

        //暂停播放音频
        void pause();

        //停止播放音频
        void stop();
    }
}
