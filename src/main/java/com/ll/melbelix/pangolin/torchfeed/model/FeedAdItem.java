/*
 * Holds one loaded ad from one of three sources (Torch semi-native, a CSJ feed ad, or a
 * search-result ad) together with the space id it came from. render only acts on the CSJ feed ad,
 * and release only acts on the Torch ad, which it closes.
 */
package com.ll.melbelix.pangolin.torchfeed.model;

import android.support.annotation.Nullable;

import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.ll.melbelix.App;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchResultAd;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Each of the three ad fields may be null; callers such as FeedAdView check getNativeAd before
 * using it.
 */
public class FeedAdItem {
    private String spaceId;
    @Nullable
    private TorchSemiNativeAd nativeAd;
    @Nullable
    private TTFeedAd feedAd;
    @Nullable
    private SearchResultAd searchAd;

    public FeedAdItem(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    @Nullable
    public TorchSemiNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(TorchSemiNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Nullable
    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    @Nullable
    public SearchResultAd getSearchAd() {
        return searchAd;
    }

    public void setSearchAd(SearchResultAd searchAd) {
        this.searchAd = searchAd;
    }

    /**
     * Gets a loaded CSJ feed ad ready to show: its first image is fetched into the image cache
     * (Glide requests start on the main thread).
     */
    public void render() {
        // Without a CSJ feed ad there is nothing to preload.
        if (feedAd == null) {
            return;
        }
        List<TTImage> images = feedAd.getImageList();
        // Only the first image is preloaded, and only when the list has one and it is non-null.
        if (images != null && !images.isEmpty() && images.get(0) != null) {
            final String url = images.get(0).getImageUrl();
            // The URL is captured in a final local so the lambda posted to the main thread can use
            // it.
            AndroidSchedulers.mainThread().scheduleDirect(() -> Glide.with(App.getContext()).load(url).preload());
        }
    }

    public void release() {
        // Closing the Torch ad is how a pooled item is destroyed; any throwable from the call is
        // swallowed so teardown continues.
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
