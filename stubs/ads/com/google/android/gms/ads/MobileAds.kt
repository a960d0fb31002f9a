// Stand-in for Google Mobile Ads (play-services-ads is not served, and ad services are not rebuilt):
// just the members this app calls. It serves no ads; an interstitial reports itself loaded and shows nothing.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest {
    class Builder {
        fun addTestDevice(deviceId: String) = this
        fun build() = AdRequest()
    }
}

class AdSize {
    companion object {
        val SMART_BANNER = AdSize()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
}

/** A banner that stays empty. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    /** Reports the ad loaded afterwards on the main thread, as the listener is set after this call. */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {}
}
