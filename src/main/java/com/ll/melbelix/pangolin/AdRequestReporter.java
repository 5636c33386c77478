/*
 * Reports the outcome of one ad request as the adqq stat event. The event pairs the subclass's ad
 * id with the requested count, set beforehand through setRequestNum, and the returned count.
 */
package com.ll.melbelix.pangolin;

import com.ll.melbelix.stat.ShowReporter;

/**
 * 广告请求统计上报辅助类，用于将请求结果上报
 */

public abstract class AdRequestReporter {
    private int requestNum;

    public abstract String getAdId();

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    /**
     * 上报结果
     *
     * @param retNum 请求到的广告条数
     */
    public void reportResult(int retNum) {
        ShowReporter.event("adqq")
                .page("nocupage")
                .put("ad_id", getAdId())
                .putInt("req_num", requestNum)
                .putInt("ret_num", retNum).report();
    }
}
