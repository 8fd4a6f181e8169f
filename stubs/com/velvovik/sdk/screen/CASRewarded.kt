// Stand-in for the ad service's SDK: a full-screen ad, as CASScreenAd, that reports the reward.
package com.velvovik.sdk.screen

import android.app.Activity
import android.content.Context

import com.velvovik.sdk.AdFormat

class CASRewarded(context: Context, casId: String) : CASScreenAd(AdFormat.REWARDED, casId) {
    // The stand-in fills every request itself, so there is no interstitial fill to add.
    fun setExtraFillInterstitialAdEnabled(enabled: Boolean) {}

    fun show(activity: Activity?, listener: OnRewardEarnedListener) = present(listener)
}
