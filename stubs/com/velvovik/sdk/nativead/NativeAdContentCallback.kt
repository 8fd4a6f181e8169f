// Stand-in for the ad service's SDK: the native ad callbacks.
package com.velvovik.sdk.nativead

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContentInfo

open class NativeAdContentCallback {
    open fun onNativeAdLoaded(content: NativeAdContent, info: AdContentInfo) {}
    open fun onNativeAdFailedToShow(nativeAd: NativeAdContent, error: AdError) {}
    open fun onNativeAdFailedToLoad(error: AdError) {}
    open fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) {}
}
