// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Loads semi-native ads of one space; every load ends in onAdLoadFailed.
package com.ak.torch.core.loader.semi;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.loader.NoFill;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchSemiNativeAdLoader {
    private TorchAdLoaderListener listener;

    public TorchSemiNativeAdLoader(TorchAdLoaderListener listener, TorchAdSpace space) {
        this.listener = listener;
    }

    public void setVideoOption(TorchVideoOption option) {
    }

    public void loadAds() {
        NoFill.post(listener);
    }

    public void destroy() {
        listener = null;
    }
}
