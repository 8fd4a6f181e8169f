/*
 * Stand-in for the ad service's native ads: the loader fills through AdService, and CASNativeView
 * shows the content as text, reports its click through the loader's callback and its impression
 * once it is visible.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.widget.TextView

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdService
import com.velvovik.sdk.OnAdImpressionListener

open class NativeAdContentCallback {
    open fun onNativeAdLoaded(content: NativeAdContent, info: AdContentInfo) {}
    open fun onNativeAdFailedToShow(nativeAd: NativeAdContent, error: AdError) {}
    open fun onNativeAdFailedToLoad(error: AdError) {}
    open fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) {}
}

class NativeAdContent internal constructor(info: AdContentInfo, internal val loader: CASNativeLoader) {
    var contentInfo: AdContentInfo? = info
        private set

    fun destroy() {
        contentInfo = null
    }
}

class CASNativeLoader(context: Context, private val casId: String, internal val callback: NativeAdContentCallback) {
    internal var impressionListener: OnAdImpressionListener? = null
        private set

    fun setOnImpressionListener(listener: OnAdImpressionListener?) {
        impressionListener = listener
    }

    fun load() {
        AdService.request(AdFormat.NATIVE, casId) { info, error ->
            if (info != null) callback.onNativeAdLoaded(NativeAdContent(info, this), info)
            else callback.onNativeAdFailedToLoad(error!!)
        }
    }
}

class CASNativeView(context: Context) : TextView(context) {
    private var impressed = false

    var nativeAd: NativeAdContent? = null
        private set

    init {
        setOnClickListener {
            val ad = nativeAd ?: return@setOnClickListener
            ad.contentInfo?.let { ad.loader.callback.onNativeAdClicked(ad, it) }
        }
    }

    fun setNativeAd(ad: NativeAdContent?) {
        nativeAd = ad
        impressed = false
        text = ad?.contentInfo?.let { "Native ad from ${it.sourceName}" }
        reportImpression()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        reportImpression()
    }

    private fun reportImpression() {
        // Read while TextView's constructor runs too, before this class sets its fields.
        val ad = nativeAd ?: return
        val info = ad.contentInfo ?: return
        if (visibility == VISIBLE && !impressed) {
            impressed = true
            ad.loader.impressionListener?.onAdImpression(info)
        }
    }
}
