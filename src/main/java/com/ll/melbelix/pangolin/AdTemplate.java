package com.ll.melbelix.pangolin;

import android.app.Activity;
import android.content.Context;

import com.ll.melbelix.widget.page.templates.view.PageViewListener;

import java.util.List;

/**
 * 广告加载接口
 *
 * @param <AD_ENTRY_TYPE> 广告数据类型
 */
public interface AdTemplate<AD_ENTRY_TYPE> extends PageViewListener {
    /**
     * 批量加载广告内容
     *
     * @param size 广告内容数量
     */
    void loadBatch(int size);



    /**
     * 创建广告对象，可能为null
     */
    @io.reactivex.annotations.Nullable
    AD_ENTRY_TYPE createAd(Context context);

    /**
     * activity附着到window
     */
    void onActivityAttached(Activity activity);

    /**
     * 设置广告出现位置
     */
    void setRatio(double ratio);

    /**
     * 更新keywords
     */
    void updateKeywords(@io.reactivex.annotations.NonNull List<String> keywords);

    /**
     * 释放方法，用于主动释放广告占用的资源
     */
    void release();

}
