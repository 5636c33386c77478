// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// Init keeps nothing; the loaders it hands out end every load in onAdLoadFailed (no fill).
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;

import com.ak.torch.base.listener.FileProviderAdapter;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchAd {
    public static void initSdk(Context context, String appKey, boolean debug, boolean testMode) {
    }

    public static void setLockScreenDisplay(boolean display) {
    }

    public static void setFileProviderAdapter(FileProviderAdapter adapter) {
    }

    public static TorchSemiNativeAdLoader getSemiNativeAdLoader(Activity activity, TorchAdLoaderListener listener, TorchAdSpace space) {
        return new TorchSemiNativeAdLoader(listener, space);
    }

    public static TorchNativeAdLoader getNativeAdLoader(Context context, TorchAdLoaderListener listener, TorchAdSpace space) {
        return new TorchNativeAdLoader(listener, space);
    }
}
