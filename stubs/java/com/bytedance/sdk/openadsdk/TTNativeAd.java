// Stand-in for the CSJ (pangolin) ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// A loaded native ad (never handed out by the stand-in).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, AdInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    View getAdView();

    DownloadStatusController getDownloadStatusController();

    TTAdDislike getDislikeDialog(Activity activity);

    String getTitle();

    String getDescription();

    String getButtonText();

    String getSource();

    List<TTImage> getImageList();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
