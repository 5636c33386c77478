// Stand-in for the CSJ (pangolin) ad SDK (com.bytedance.sdk.openadsdk), which can't be had here.
// Pauses or resumes the download of an app ad.
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();
}
