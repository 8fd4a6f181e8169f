/*
 * Stand-in for the ad service's SDK: the error, banner size and listener types that the project uses.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CASBannerView

class AdError(val message: String)

data class AdSize(val width: Int, val height: Int) {
    override fun toString(): String = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LEADERBOARD = AdSize(728, 90)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)

        @JvmStatic
        fun getInlineBanner(width: Int, maxHeight: Int): AdSize = AdSize(width, maxHeight)
    }
}

interface AdStatusHandler

interface AdViewListener {
    fun onAdViewLoaded(view: CASBannerView)
    fun onAdViewFailed(view: CASBannerView, error: AdError)
    fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler)
    fun onAdViewClicked(view: CASBannerView)
}
