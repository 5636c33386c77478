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
     * 广告是否加载了
     *
     * @return
     */
    boolean isLoaded();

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
     * 动态解绑View, 经常和#bindView(View parent)配对使用
     *
     * @param parent 数据渲染区域
     */
    void unbindView(View parent);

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
     * 展示广告, 可以在渲染完成之后调用此方法
     */
    void show();

    /**
     * Distinct from LifecycleCallback.onDestroy, which also carries a Bundle.
     */
    void onDestroy();
}
