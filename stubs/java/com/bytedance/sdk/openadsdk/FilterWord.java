// Stand-in for the CSJ (pangolin) ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// One "not interested" reason of an ad.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
