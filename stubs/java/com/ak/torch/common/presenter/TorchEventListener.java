// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Show and click events of an ad.
package com.ak.torch.common.presenter;

public interface TorchEventListener {
    void onAdShow(Object ad);

    void onAdClick(Object ad);

    void onAdCreativeClick(Object ad);
}
