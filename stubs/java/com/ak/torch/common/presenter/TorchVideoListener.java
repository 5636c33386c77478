// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Video events of an ad.
package com.ak.torch.common.presenter;

public interface TorchVideoListener {
    void onVideoLoad(Object ad);

    void onVideoStart(Object ad);

    void onVideoError(Object ad, int code, String message);

    void onVideoPaused(Object ad);

    void onVideoContinue(Object ad);

    void onVideoCompleted(Object ad);
}
