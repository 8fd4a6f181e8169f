// Stand-in for the ad service's SDK: a full-screen ad, as CASScreenAd, that reports the reward.
package com.velvovik.sdk.screen

import android.app.Activity
import android.content.Context

import com.velvovik.sdk.AdFormat

class CASRewarded(context: Context, casId: String) : CASScreenAd(AdFormat.REWARDED, casId) {
    private var extraFillInterstitialAdEnabled = false

    fun setExtraFillInterstitialAdEnabled(enabled: Boolean) {
        extraFillInterstitialAdEnabled = enabled
    }

    fun show(activity: Activity?, listener: OnRewardEarnedListener) = present(listener)
}
