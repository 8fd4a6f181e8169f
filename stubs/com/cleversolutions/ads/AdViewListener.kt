// Stand-in for the ad service's SDK: the banner view callbacks.
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CASBannerView

interface AdViewListener {
    fun onAdViewLoaded(view: CASBannerView)
    fun onAdViewFailed(view: CASBannerView, error: AdError)
    fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler)
    fun onAdViewClicked(view: CASBannerView)
}
