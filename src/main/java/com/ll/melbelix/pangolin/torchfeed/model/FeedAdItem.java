package com.ll.melbelix.pangolin.torchfeed.model;

import android.support.annotation.ag;

import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchResultAd;

/**
 * Holds one ad from one of several sources. Only the Torch ad is read by the feed loader. All
 * three getters may return null.
 */
public class FeedAdItem {
    private String spaceId;
    @ag
    private TorchSemiNativeAd nativeAd;
    @ag
    private TTFeedAd feedAd;
    @ag
    private SearchResultAd searchAd;

    public FeedAdItem(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    @ag
    public TorchSemiNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(TorchSemiNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @ag
    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    @ag
    public SearchResultAd getSearchAd() {
        return searchAd;
    }

    public void setSearchAd(SearchResultAd searchAd) {
        this.searchAd = searchAd;
    }

    /**
     * Closes the Torch ad and swallows any throwable, so cleanup never throws. Nothing is done for
     * the feed ad.
     */
    public void release() {
        if (nativeAd != null) {
            try {
                nativeAd.onAdClosed();
            } catch (Throwable e) {
                // 关闭时的异常不处理。
            }
        }

        if (feedAd != null) {

        }
    }
}
