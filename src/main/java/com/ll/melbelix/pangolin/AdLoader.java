package com.ll.melbelix.pangolin;

import java.util.List;

/**
 * 广告源的取值接口
 */
public interface AdLoader {

    /**
     * 释放方法，用于主动释放广告占用的资源
     */
    void release();

    /**
     * 取回当前可用的广告对象
     *
     * @return 广告对象
     */
    @io.reactivex.annotations.Nullable
    FeedNativeAdBean getAdData();

    /**
     * 当广告源在被替换时候的回调
     *
     * @param tags 广告的关键字
     */
    void onUpdate(@io.reactivex.annotations.NonNull List<String> tags);
}
