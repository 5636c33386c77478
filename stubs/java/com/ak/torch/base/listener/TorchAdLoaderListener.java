// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Result of a load: a list of ads, or an error.
package com.ak.torch.base.listener;

public interface TorchAdLoaderListener {
    void onAdLoadSuccess(Object ads);

    void onAdLoadFailed(int code, String message);
}
