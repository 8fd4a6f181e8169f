/*
 * Stand-in for the ad service's full-screen ads: load fills through AdService; show reports showed,
 * impression, the reward for rewarded, then dismissed, and fails when nothing is loaded. Nothing is
 * drawn. With autoload on, an ad loads when enabled and again after each show.
 */
package com.velvovik.sdk.screen

import android.content.Context

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdService
import com.velvovik.sdk.OnAdImpressionListener

abstract class CASScreenAd internal constructor(private val format: AdFormat, private val casId: String) {
    private var contentCallback: ScreenAdContentCallback? = null
    private var impressionListener: OnAdImpressionListener? = null

    var contentInfo: AdContentInfo? = null
        private set

    var isAutoloadEnabled = false
        set(value) {
            field = value
            if (value && contentInfo == null) load(null)
        }

    fun setContentCallback(callback: ScreenAdContentCallback?) {
        contentCallback = callback
    }

    fun setOnImpressionListener(listener: OnAdImpressionListener?) {
        impressionListener = listener
    }

    fun load(context: Context?) {
        AdService.request(format, casId) { info, error ->
            contentInfo = info
            if (error != null) contentCallback?.onAdFailedToLoad(format, error) else contentCallback?.onAdLoaded(info)
        }
    }

    protected fun present(rewardListener: OnRewardEarnedListener?) {
        AdService.post {
            val info = contentInfo
            if (info == null) {
                contentCallback?.onAdFailedToShow(format, AdError("Ad not ready"))
            } else {
                contentInfo = null
                contentCallback?.onAdShowed(info)
                impressionListener?.onAdImpression(info)
                rewardListener?.onUserEarnedReward(info)
                contentCallback?.onAdDismissed(info)
                if (isAutoloadEnabled) load(null)
            }
        }
    }

    fun destroy() {
        contentInfo = null
        contentCallback = null
        impressionListener = null
    }
}
