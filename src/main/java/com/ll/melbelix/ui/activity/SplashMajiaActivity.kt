/*
 * Shows a full-screen splash ad, then moves on to MainActivity. The splash ad is loaded with a
 * 2000 ms timeout. An error or timeout jumps to main at once. A loaded ad is placed in
 * splashContainer, and its skip or time-over callback makes the jump. onStop sets wasStopped so
 * that coming back to this screen, for example after opening the ad, also jumps to main.
 */
package com.ll.melbelix.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.ll.melbelix.App
import com.ll.melbelix.pangolin.csj.AdInitializer
import com.ll.melbelix.ui.base.BaseRxActivity
import com.qihoo.ftreade.R
import kotlinx.android.synthetic.main.activity_splash_majia.*

class SplashMajiaActivity : BaseRxActivity() {

    private var tag = javaClass.simpleName
    private var debug = false
    // Each of the three load callbacks sets this to true.
    private var forceJump = false
    // This is set in onStop and checked in onResume.
    private var wasStopped = false
    var adNative: TTAdNative = AdInitializer.getAdManager()
            .createAdNative(App.context)
    // The request is for a portrait 1080x1920 image with deep links enabled.
    var adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("SPLASH_AD_CODE_ID")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()
    // Skipping the ad and letting its countdown end both lead to the main screen, while clicks and
    // shows are ignored here.
    var adInteractionListener: TTSplashAd.AdInteractionListener = object : TTSplashAd.AdInteractionListener {
        override fun onAdSkip() {
            if (debug) {
                Log.e(tag, "onAdSkip")
            }
            jumpToMain()
        }

        override fun onAdTimeOver() {
            if (debug) {
                Log.e(tag, "广告播放完毕")
            }
            jumpToMain()
        }

        override fun onAdClicked(view: View?, type: Int) {
        }

        override fun onAdShow(view: View?, type: Int) {
        }
    }

    // If the ad does not arrive within this time, onTimeout is called.
    private val adTimeoutMs = 2000

    // On Lollipop and later the status bar colour is set to transparent, and on KitKat the
    // translucent flag is used instead.
    override fun initWidget() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val attributes = window.attributes
            val flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            attributes.flags = attributes.flags or flagTranslucentStatus
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // The OR keeps the existing UI flags and adds dark status bar icons.
            val option = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = option
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_splash_majia

    }

    override fun processLogic() {
        loadSplashAd();
    }

    override fun onResume() {
        // Returning from the ad's landing page goes straight to the main screen
        if (wasStopped) {
            jumpToMain()
        }
        super.onResume()
    }

    override fun onStop() {
        wasStopped = true
        super.onStop()
    }

    // Exactly one of the three callbacks below ends the load.
    fun loadSplashAd() {
        adNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                forceJump = true;
                if (debug) {
                    Log.e(tag, "onError")
                }
                jumpToMain();
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                forceJump = true;
                // The container is cleared first so that only this splash view is shown.
                splashContainer.removeAllViews();
                //展示广告，并且监听广告状态
                splashContainer.addView(ad?.splashView)
                // From here, leaving the screen depends on the ad's listener or on the onStop and
                // onResume pair.
                ad?.setSplashInteractionListener(adInteractionListener)
            }

            override fun onTimeout() {
                forceJump = true;
                if (debug) {
                    Log.e(tag, "onTimeout")
                }
                jumpToMain()
            }
        }, adTimeoutMs)
    }

    // finish() removes the splash from the back stack, so pressing back on the main screen does
    // not return here.
    fun jumpToMain() {
        val intent = Intent(this@SplashMajiaActivity, MainActivity::class.java)
        startActivity(intent)
        splashContainer.removeAllViews()
        finish()
    }
}
