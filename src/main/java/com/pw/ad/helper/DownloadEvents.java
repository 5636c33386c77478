package com.pw.ad.helper;

/**
 * Events of one ad (show, playback, click, download, install) sent to whoever placed it. The
 * SDK's pieces name the same events differently, so every name they call or override is here with
 * an empty body; the names the dispatchers (VideoAdController, AdActionHandler) call pass the event
 * on to the names the ad managers override.
 */
public abstract class DownloadEvents {

    // --- called by the dispatchers ---

    public void onStart() {
        onShow();
    }

    public void onAction(int action, ClickInfo click) {
        onAction(action);
    }

    public void onPositionChanged(int position) {
        onPosition(position);
    }

    public void onProgressChanged(int position) {
    }

    public void onClosed() {
        onClose();
    }

    public void onOpened() {
        onAppOpened();
        onAppOpen();
    }

    public void onFinished(String pkg, String apkPath) {
        onDownloadFinished(pkg, apkPath);
        onDownloadFinish(pkg, apkPath);
    }

    /** The page URL the ad's web view asked to open. */
    public void onError(String url) {
        onPageUrl(url);
        onUrl(url);
    }

    /** The end page was shown. */
    public void onEndpage() {
        onLandingShown();
        onEndPageShow();
    }

    public void onClick() {
    }

    public void onReset() {
    }

    public void onDestroy() {
    }

    public void onPackage(String pkg) {
    }

    // --- overridden by the ad managers ---

    public void onShow() {
    }

    public void onShown() {
    }

    public void onShowStart() {
    }

    public void onShowFailed() {
    }

    public void onExposed() {
    }

    public void onAction(int action) {
    }

    public void onPosition(int position) {
    }

    public void onProgress(int percent) {
    }

    public void onClose() {
    }

    public void onClose(int type) {
    }

    public void onClosed(int type) {
    }

    public void onDismiss() {
    }

    public void onAppOpened() {
    }

    public void onAppOpen() {
    }

    public void onPageUrl(String url) {
    }

    public void onUrl(String url) {
    }

    public void onLandingShown() {
    }

    public void onLandingLoaded() {
    }

    public void onEndPageShow() {
    }

    public void onEndPageLoad() {
    }

    public void onPageStarted() {
    }

    public void onPageFinished() {
    }

    public void onPageLoaded() {
    }

    public void onLoadError() {
    }

    public void onOpenDetail() {
    }

    public void onClick(int type, ClickInfo click) {
    }

    public void onClicked(int type, ClickInfo click) {
    }

    public void onClickFinished() {
    }

    public void onClickPropagated() {
    }

    public void onStatus(int status) {
    }

    public void onStateChanged(int state) {
    }

    public void onCancel() {
    }

    public void onFailed() {
    }

    public void onFailed(int code) {
    }

    public void onSkipped() {
    }

    public void onComplete() {
    }

    public void onPlayStart() {
    }

    public void onPlayEnd() {
    }

    public void onPlayError() {
    }

    public void onPause() {
    }

    public void onPaused() {
    }

    public void onResumed() {
    }

    public void onMute() {
    }

    public void onVideoStarted() {
    }

    public void onVideoPause() {
    }

    public void onVideoPaused() {
    }

    public void onVideoResume() {
    }

    public void onVideoCompleted() {
    }

    public void onAutoShowFinished() {
    }

    public void onDownloadStarted(String url) {
    }

    public void onDownloadStart(String url) {
    }

    public void onDownloadPaused(String url) {
    }

    public void onDownloadFailed(int code) {
    }

    public void onDownloadFinished(String url, String path) {
    }

    public void onDownloadFinish(String url, String path) {
    }

    public void onRequestInstall() {
    }

    public void onInstallStarted() {
    }

    public void onInstallStarted(String pkg) {
    }

    public void onInstallFailed(int code) {
    }

    public void onInstalled(String pkg, String path) {
    }

    public void onInstall(String pkg, String path) {
    }
}
