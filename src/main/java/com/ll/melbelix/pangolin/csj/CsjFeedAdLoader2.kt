/*
 * Keeps a small pool of feed ads for a set of configured ad slot ids, taking the slots in turn.
 * onUpdate swaps in a new slot list, restarts the slot cursor and calls loadItems. loadItems asks
 * the ad SDK for a batch of ads on the next slot and returns at once. When ads arrive, they are
 * wrapped into FeedNativeAdBean on the io scheduler and handed to the inherited releaseAll. Failed
 * or empty responses call resetLoading instead, and getAdData takes ads from the pool, reporting
 * an event when none is available.
 */
package com.ll.melbelix.pangolin.csj

import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.ll.melbelix.App
import com.ll.melbelix.pangolin.AdLoader
import com.ll.melbelix.pangolin.FeedNativeAdBean
import com.ll.melbelix.pangolin.config.mutable.AdLoadable
import com.ll.melbelix.pangolin.config.mutable.ObjectPool
import com.ll.melbelix.stat.ShowReporter
import com.ll.melbelix.utils.LogUtils
import com.ll.melbelix.utils.ToastUtils
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

/**
 * 信息流广告加载
 */
@Deprecated(message = "改为View形式载入", replaceWith = ReplaceWith("CSJFeedTemplateViewAdLoader"), level = DeprecationLevel.WARNING)
class CsjFeedAdLoader2 : ObjectPool<FeedNativeAdBean>(), AdLoadable, AdLoader {

    /**
     * When true, the request start is logged and a load failure shows a toast.
     */
    private var debug = false
    private var tag = javaClass.simpleName
    /**
     * A single native ad loader is made per instance from the shared ad manager with the
     * application context.
     */
    private var adNative: TTAdNative = AdInitializer.getAdManager().createAdNative(App.context)
    private var adSlotQueue: LinkedBlockingQueue<String> = LinkedBlockingQueue()
    /**
     * This stays null until the first non-empty onUpdate, and until then loadItems refuses to run.
     */
    private var slotIterator: Iterator<String>? = null

    override fun destroyItem(ad: FeedNativeAdBean) {
        ad.release()
    }

    /**
     * The batch size is passed through as the number of ads requested in one call.
     */
    override fun loadBatch(i: Int): Boolean {
        return loadItems(i)
    }

    /**
     * Synchronized so that two callers cannot advance slotIterator at the same time.
     */
    @Synchronized
    fun loadItems(i: Int): Boolean {
        // For a zero or negative count nothing is requested and resetLoading is not called.
        if (i <= 0) {
            return false
        }
        if (slotIterator == null || adSlotQueue.isEmpty()) {
            resetLoading()
            return false
        }
        // Start over from the first slot once every configured slot has been used
        if (!(slotIterator?.hasNext() ?: throw NullPointerException())) {
            slotIterator = adSlotQueue.iterator()
        }
        // With slots [A, B], successive calls use A, then B, then the iterator is rebuilt and A is
        // used again.
        val posId = if (slotIterator != null) slotIterator!!.next() else null
        // An empty slot id from the configuration stops the request rather than sending it to the
        // SDK.
        if (TextUtils.isEmpty(posId)) {
            LogUtils.error(tag, "AdSlot is null!")
            resetLoading()
            return false
        }
        val adSlot = createAdSlot(posId, i)
        if (debug) {
            Log.i("AdvertisementManager", String.format(
                    Locale.getDefault(), "TTReaderFeedAd start loading, posId=%s", adSlot.codeId))
        }

        // The result comes back later through this listener, so the true returned below only means
        // a request was sent.
        adNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(i: Int, s: String?) {
                resetLoading()
                if (debug) {
                    ToastUtils.showToastAsync("穿山甲广告阅读广告加载失败，error ： $i, errorMessage : $s")
                }
            }

            // Wrapping runs on the io scheduler, off the callback thread. Any ad whose wrap throws
            // is dropped, so templateList can be shorter than list or even empty.
            override fun onFeedAdLoad(list: MutableList<TTFeedAd>?) {
                if (list != null && list.size > 0) {
                    val templateList: ArrayList<FeedNativeAdBean> = ArrayList()
                    Schedulers.io().scheduleDirect {
                        for (ad in list) {
                            try {
                                templateList.add(FeedNativeAdBean().loadFeed(adSlot.codeId, ad))
                            } catch (e: Exception) {
                                // skip ads that cannot be wrapped
                            }
                        }
                        releaseAll(templateList)
                    }
                } else {
                    //没有返回广告数据，也要重置
                    resetLoading()
                }
            }
        })

        return true
    }

    /**
     * This is the number of configured slots, not the number of ads held in the pool.
     */
    override fun getPreloadCount(): Int {
        return adSlotQueue.size
    }

    /**
     * An empty pool gives null, which is reported as a "nodata" event before being returned.
     */
    override fun getAdData(): FeedNativeAdBean? {
        val mFeedNativeAdBean = this.acquire()
        if (mFeedNativeAdBean == null) {
            ShowReporter.ofEvent("ggtcsn")
                    .put("ad_type", "source_csj")
                    .put("error_type", "nodata")
                    .report()
        }
        return mFeedNativeAdBean
    }

    /**
     * The pool's capacity is fixed at two ads.
     */
    override fun getCapacity(): Int {
        return 2
    }

    override fun release() {
        recycleAll()
    }

    /**
     * An empty list is ignored, which keeps the old slots. Otherwise the queue is replaced, the
     * cursor restarts at the first slot, and a load of availableCount begins.
     */
    override fun onUpdate(configSpaceIdList: List<String>) {
        if (configSpaceIdList.size == 0) {
            return
        }
        adSlotQueue.clear()
        for (ad in configSpaceIdList) {
            adSlotQueue.add(ad)
        }
        slotIterator = adSlotQueue.iterator()
        loadItems(availableCount)
    }

    /**
     * Each request asks for adCount vertical ads with deep links enabled and images of 592x333.
     */
    fun createAdSlot(posId: String?, adCount: Int): AdSlot {
        return AdSlot.Builder().setCodeId(posId)
                .setImageAcceptedSize(592, 333)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setUserID("")
                .setOrientation(TTAdConstant.VERTICAL).build()
    }
}
