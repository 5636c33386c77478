/*
 * Adapts a TorchSemiNativeAd to the AdData2 interface, passing title, description, source name and
 * image size straight through and deriving the rest. The image list falls back to the single
 * content image. Button text depends on the ad's app status compared with codes fixed in init, and
 * the style code is picked from video, image list and width. Package name, icon, creative text and
 * app info are always null.
 */
package com.sdk.ad.torch.adapter

import com.ak.torch.core.ad.TorchSemiNativeAd
import com.sdk.ad.base.AdConfig2
import com.sdk.ad.base.api.AdData2
import com.sdk.ad.base.model.AppInfoData
import com.sdk.ad.base.util.Logger

/**
 * Torch Semi_native ad
 *
 */
class TorchNativeAd2(adData: TorchSemiNativeAd) : AdData2 {
    /**
     * Set to 0 and never changed; getButtonText compares the app status with it first.
     */
    private var adStatus: Int = 0
    private val adData: TorchSemiNativeAd
    private val statusDownloading: Int
    private val statusError: Int
    private val statusFinished: Int
    private val statusInstalled: Int
    private val statusPause: Int
    private val statusUnstart: Int

    override fun getTitle(): String {
        return adData.title
    }

    override fun getDesc(): String {
        return adData.description
    }

    override fun getAdSource(): String {
        // Logging happens only in debug mode; the source name is returned either way.
        if (AdConfig2.debug) {
            Logger.logDebug("" + getTitle() + "" + adData.adSourceId)
        }
        return adData.adSourceName
    }

    override fun getAdLogoResName(): String {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

    override fun getAdLogoSize(): IntArray {
        return intArrayOf(0, 0)
    }

    override val pkgName: String?
        get() = null
    override val iconUrl: String?
        get() = null

    override val imageList: List<String>
        get() = if (adData.imageList != null && !adData.imageList.isEmpty()) {
            adData.imageList
        } else {
            listOf(adData.contentImg)
        }

    override fun getButtonText(): String {
        var s = ""
        // Codes are matched in order 0, then 1 through 6, and the first match wins; only an
        // unmatched status, such as 7, uses the ad's own buttonText.
        val APPStatus = adData.getAPPStatus()
        if (APPStatus == adStatus) {
            s = ""
        } else if (APPStatus == statusDownloading) {
            s = ""
        } else if (APPStatus == statusError) {
            s = ""
        } else if (APPStatus == statusFinished) {
            s = ""
        } else if (APPStatus == statusInstalled) {
            s = ""
        } else if (APPStatus == statusPause) {
            s = ""
        } else if (APPStatus == statusUnstart) {
            s = ""
        } else {
            s = adData.buttonText
        }
        return s
    }

    /** 获取该广告是否为下载广告  */
    override fun isDownloadAd(): Boolean {
        // Any actionType other than 2 gives false.
        return adData.actionType == 2
    }

    override val creativeText: String?
        get() = null

    // 广告类型
    override fun getAdStyle(): String? {
        // Video wins first ("3"), then a non-empty image list ("2"); otherwise width decides, e.g.
        // 150 gives "0" and 300 gives "1".
        return if (adData.hasVideo()) "3" else if (adData.getImageList() != null && adData.getImageList().size > 0)
            "2"
        else if (adData.getImageWidth() <= 200) "0" else "1"
    }

    override fun getImageWidth(): Int {
        return adData.getImageWidth()
    }

    override fun getImageHeight(): Int {
        return adData.getImageHeight()
    }

    override fun getAppInfoData(): AppInfoData? {
        return null
    }

    /**
     * Assigns the vals that have no initializer, so every status code is set during construction,
     * before any getter runs.
     */
    init {
        this.adData = adData
        statusDownloading = 1
        statusError = 2
        statusFinished = 3
        statusInstalled = 4
        statusPause = 5
        statusUnstart = 6
    }
}
