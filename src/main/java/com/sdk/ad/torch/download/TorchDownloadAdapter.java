/*
 * Converts Torch download callbacks into calls on the SDK's LifecycleCallback, and
 * TorchDataBinder.setLifecycleCallback installs it on an ad. Each Torch callback casts its object
 * to TorchSemiNativeAd and delegates to the matching notify method. That method forwards the event
 * only when a callback is set, passing null as its last argument, and does not use the ad itself.
 */
package com.sdk.ad.torch.download;

import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.util.Logger;

/**
 * 下载事件回调
 *
 */

public class TorchDownloadAdapter implements TorchDownloadListener {

    /**
     * May be null; every notify method checks it before forwarding.
     */
    private LifecycleCallback callback;

    public TorchDownloadAdapter(LifecycleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadStart(Object object) {
        // An object that is not a TorchSemiNativeAd makes this cast throw ClassCastException; the
        // same applies to every other callback here.
        notifyStart((TorchSemiNativeAd) object);
    }

    @Override
    public void onDownloadProgress(Object object, int progress) {
        notifyProgress((TorchSemiNativeAd) object, progress);
    }

    @Override
    public void onDownloadCompleted(Object object) {
        notifyCompleted((TorchSemiNativeAd) object);
    }

    @Override
    public void onDownloadFailed(Object object) {
        notifyFailed((TorchSemiNativeAd) object);
    }

    @Override
    public void onDownloadCanceled(Object object) {
        notifyCanceled((TorchSemiNativeAd) object);
    }

    @Override
    public void onDownloadPaused(Object object) {
        notifyPaused((TorchSemiNativeAd) object);
    }

    @Override
    public void onDownloadContinued(Object object) {
        notifyContinued((TorchSemiNativeAd) object);
    }

    @Override
    public void onInstallCompleted(Object object, String packageName) {
        // Only the package name is carried through to onInstalled.
        notifyInstalled((TorchSemiNativeAd) object, packageName);
    }

    public void notifyStart(TorchSemiNativeAd ad) {
        if (callback != null) {
            callback.onDownloadStarted(null);
        }
    }

    /**
     * The progress value is passed through unchanged as the first argument of onDownloadProgress.
     */
    public void notifyProgress(TorchSemiNativeAd ad, int progress) {
        if (AdConfig2.debug) {
            Logger.logDebug("torch_download_progress:" + progress);
        }
        if (callback != null) {
            callback.onDownloadProgress(progress, null);
        }
    }

    public void notifyCompleted(TorchSemiNativeAd ad) {
        if (callback != null) {
            callback.onDownloadCompleted(null);
        }
    }

    public void notifyFailed(TorchSemiNativeAd ad) {
        if (callback != null) {
            callback.onDownloadFailed(null);
        }
    }

    public void notifyCanceled(TorchSemiNativeAd ad) {
        if (callback != null) {
            callback.onDownloadCanceled(null);
        }
    }

    public void notifyPaused(TorchSemiNativeAd ad) {
        if (callback != null) {
            callback.onDownloadPaused(null);
        }
    }

    public void notifyContinued(TorchSemiNativeAd ad) {
        if (callback != null) {
            callback.onDownloadContinued(null);
        }
    }

    public void notifyInstalled(TorchSemiNativeAd ad, String packageName) {
        if (callback != null) {
            callback.onInstalled(packageName, null);
        }
    }

}
