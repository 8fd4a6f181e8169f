// Stand-in for the ad service's SDK: the full-screen ad callbacks.
package com.velvovik.sdk.screen

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat

open class ScreenAdContentCallback {
    open fun onAdLoaded(content: AdContentInfo?) {}
    open fun onAdFailedToLoad(format: AdFormat, error: AdError) {}
    open fun onAdShowed(ad: AdContentInfo) {}
    open fun onAdFailedToShow(format: AdFormat, error: AdError) {}
    open fun onAdClicked(ad: AdContentInfo) {}
    open fun onAdDismissed(ad: AdContentInfo) {}
}
