/*
 * Mutable result of ad layout. The show type chooses how AdManager resolves the ad: as a drawable,
 * a legacy loader or a view. The loader name picks the registered source, and adSource is used
 * only for stats. Callers fill the remaining fields through setters after construction.
 */
package com.ll.melbelix.pangolin;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ll.melbelix.pangolin.config.strategy.AdRequestStrategy;

/**
 * 广告位获取的下发对象
 */

public class AdShowRequest {
    /**
     * 广告位类型：
     * -1,无广告位
     * 0,聚合广告
     * 1,头条
     */
    private int showType;
    /**
     * 广告源注册名称
     */
    private String loaderName;
    /**
     * 上报信息中使用，注意和showType的区别
     */
    private int adSource = AdSourceConstants.NO_SOURCE;
    /**
     * 1，下一页 ； 2，默认
     */
    private String adShowPosType = AdSourceConstants.TYPE_DEFAULT;

    /**
     * 业务相关的bundle参数
     */
    private Bundle extra;
    /**
     * 本条AD {@link AdShowRequest} 使用的广告请求策略
     */
    @Nullable private AdRequestStrategy requestStrategy;
    /**
     * 是否替换原来的广告
     */
    private boolean replacement = false;

    /**
     * 是否已经提前加载好广告了
     */
    private boolean preloaded = false;


    /**
     * Leaves adSource as NO_SOURCE and the position type as default. It is used when only the show
     * type is known, for example new AdShowRequest(NO_SOURCE) for no ad.
     */
    public AdShowRequest(int showType) {
        this.showType = showType;
    }

    /**
     * adSource here takes the AdSourceConstants ad-type codes, such as SOURCE_CSJ_TEMPLATE, not
     * the show-type values.
     */
    public AdShowRequest(int showType, int adSource, String adShowPosType) {
        this.showType = showType;
        this.adSource = adSource;
        this.adShowPosType = adShowPosType;
    }

    /**
     * Null until setLoaderName is called; AdManager looks up templates and legacy loaders by this
     * name.
     */
    public String getLoaderName() {
        return loaderName;
    }

    public void setLoaderName(String loaderName) {
        this.loaderName = loaderName;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public String getAdShowPosType() {
        return adShowPosType;
    }

    public void setAdShowPosType(String adShowPosType) {
        this.adShowPosType = adShowPosType;
    }

    @Nullable
    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    @Nullable
    public AdRequestStrategy getRequestStrategy() {
        return requestStrategy;
    }

    public void setRequestStrategy(@Nullable AdRequestStrategy requestStrategy) {
        this.requestStrategy = requestStrategy;
    }

    public boolean isReplacement() {
        return replacement;
    }

    public void setReplacement(boolean replacement) {
        this.replacement = replacement;
    }

    /**
     * AdManager.findTemplateAd passes this flag into drawable creation.
     */
    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    /**
     * extra and requestStrategy are printed through their own toString.
     */
    @Override
    public String toString() {
        return "ADShowRequest{" +
                "showType=" + showType +
                ", loaderName='" + loaderName + '\'' +
                ", adSource=" + adSource +
                ", adShowPosType='" + adShowPosType + '\'' +
                ", extra=" + extra +
                ", adRequestStrategy=" + requestStrategy +
                ", replacement=" + replacement +
                '}';
    }
}
