package com.sdk.ad.base.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.LifecycleCallback;

import java.util.List;

/**
 * 封装广告渲染
 */
public interface NativeAdHandler {

    /**
     * 广告位唯一标识
     *
     * @return
     */
    AdData2 getAdInfo();

    /**
     * 加载广告数据
     */
    void load();

    /**
     * Receives Activity-style steps plus onEvent and onAction status callbacks for this ad.
     */
    void setLifecycleCallback(LifecycleCallback lifecycleCallback);

    /**
     * 判断广告是否可以展示了
     *
     * @param activity
     * @return
     */
    boolean isAvailable(Activity activity);

    /**
     * Whether the ad is shown in dark mode (the charge-screen scene), where titles turn white.
     */
    boolean isDarkMode();

    /**
     * 广告是否渲染过了
     *
     * @return
     */
    boolean isRendered();

    /**
     * 根据类型创建对应的广告View
     *
     * @param context
     * @param type
     * @return
     */
    View createView(Context context, int type);

    /**
     * 动态绑定View
     *
     * @param parent 数据渲染区域
     */
    void bindView(View parent);

    /**
     * The ad's view was attached: it is kept for the close and click callbacks, and a search ad
     * reports its exposure.
     *
     * @param parent 数据渲染区域
     */
    void onViewAttached(View parent);

    /**
     * 注册View
     *
     * @param activity         容器Activity
     * @param container        容器ViewGroup
     * @param clickViews       触发广告点击事件的View
     * @param creativeViews    触发创意点击事件的View
     * @param mediaView        视频View
     * @param interactionListener
     */
    void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, View mediaView, AdInteractionListener interactionListener);

    /**
     * Releases the ad when its template is released.
     */
    void release();

    /**
     * A tap on the ad pauses or resumes its download, where it has one.
     */
    void toggleDownload();
}
