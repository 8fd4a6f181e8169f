// Stand-in for the ad service's SDK.
package com.velvovik.sdk

interface OnAdImpressionListener {
    fun onAdImpression(ad: AdContentInfo)
}
