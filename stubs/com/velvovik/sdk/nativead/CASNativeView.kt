/*
 * Stand-in for the ad service's native ad view: shows the content as text, reports its click
 * through the loader's callback and its impression once it is visible.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.widget.TextView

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
