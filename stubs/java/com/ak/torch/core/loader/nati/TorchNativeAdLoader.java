// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Loads native ads of one space; every load ends in onAdLoadFailed.
package com.ak.torch.core.loader.nati;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.loader.NoFill;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchNativeAdLoader {
    private TorchAdLoaderListener listener;

    public TorchNativeAdLoader(TorchAdLoaderListener listener, TorchAdSpace space) {
        this.listener = listener;
    }

    public void loadAds() {
        NoFill.post(listener);
    }

    public void destroy() {
        listener = null;
    }
}
