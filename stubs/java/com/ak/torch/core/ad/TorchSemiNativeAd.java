// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// One loaded semi-native ad (never handed out by the stand-in).
package com.ak.torch.core.ad;

import android.view.View;

import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.List;

public interface TorchSemiNativeAd {
    String getAdSourceSpaceId();

    String getAdSourceId();

    String getAdSourceName();

    boolean hasVideo();

    void onAdClosed();

    void bindAdToView(TorchNativeRootView rootView, List<View> clickViews);

    void setEventListener(TorchEventListener listener);

    void setVideoListener(TorchVideoListener listener);

    void setDownloadListener(TorchDownloadListener listener);

    void setVideoOption(TorchVideoOption option);

    void bindMediaView(TorchNativeMediaView mediaView);

    String getTitle();

    String getDescription();

    String getButtonText();

    int getActionType();

    int getShowMode();

    int getAPPStatus();

    String getContentImg();

    List<String> getImageList();

    int getImageWidth();

    int getImageHeight();

    void changeDownloadStatus();
}
