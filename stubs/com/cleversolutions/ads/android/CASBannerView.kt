/*
 * Stand-in for the ad service's banner view: a TextView that shows its size and the loaded content,
 * reports a click when clicked loaded, and one impression per load once it is visible.
 */
package com.cleversolutions.ads.android

import android.content.Context
import android.widget.TextView

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdService
import com.velvovik.sdk.OnAdImpressionListener

class CASBannerView(context: Context, private val casId: String) : TextView(context) {
    private var adListener: AdViewListener? = null
    private var impressionListener: OnAdImpressionListener? = null
    private var impressed = false

    var contentInfo: AdContentInfo? = null
        private set

    var size: AdSize = AdSize.BANNER

    var isAutoloadEnabled = false
        set(value) {
            field = value
            if (value && contentInfo == null) load()
        }

    init {
        setOnClickListener { if (contentInfo != null) adListener?.onAdViewClicked(this) }
    }

    fun setAdListener(listener: AdViewListener?) {
        adListener = listener
    }

    fun setOnImpressionListener(listener: OnAdImpressionListener?) {
        impressionListener = listener
    }

    fun load() {
        AdService.request(AdFormat.BANNER, casId) { info, error ->
            contentInfo = info
            impressed = false
            text = info?.let { "$size ad from ${it.sourceName}" }
            if (error != null) {
                adListener?.onAdViewFailed(this, error)
            } else {
                adListener?.onAdViewLoaded(this)
                reportImpression()
            }
        }
    }

    fun destroy() {
        contentInfo = null
        adListener = null
        impressionListener = null
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        reportImpression()
    }

    private fun reportImpression() {
        // Read while TextView's constructor runs too, before this class sets its fields.
        val info = contentInfo ?: return
        if (visibility == VISIBLE && !impressed) {
            impressed = true
            impressionListener?.onAdImpression(info)
        }
    }
}
