// Stand-in for the CSJ (pangolin) ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// A loaded template-rendered ad (never handed out by the stand-in).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.List;

public interface TTNativeExpressAd {
    void render();

    View getExpressAdView();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    List<FilterWord> getFilterWords();

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
