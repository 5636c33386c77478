// Stand-in for the CSJ (pangolin) ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// A loaded feed ad (never handed out by the stand-in).
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
