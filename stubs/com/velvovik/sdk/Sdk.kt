/*
 * Stand-in for the ad service's SDK: no network and no real ads. A request for a blank casId fails,
 * any other fills at once with ad content made up here; every answer comes on the main thread.
 */
package com.velvovik.sdk

import android.os.Handler
import android.os.Looper

import com.cleversolutions.ads.AdError

enum class AdFormat(val value: Int, val label: String, val isAdView: Boolean) {
    BANNER(0, "Banner", true),
    INTERSTITIAL(1, "Interstitial", false),
    REWARDED(2, "Rewarded", false),
    APP_OPEN(3, "AppOpen", false),
    NATIVE(4, "Native", false),
    MEDIUM_RECTANGLE(5, "MediumRectangle", true),
    INLINE_BANNER(6, "InlineBanner", true)
}

class AdContentInfo(
    val format: AdFormat,
    val sourceName: String,
    val revenue: Double,
    val revenuePrecision: Int,
    val creativeId: String?
)

interface OnAdImpressionListener {
    fun onAdImpression(ad: AdContentInfo)
}

internal object AdService {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var served = 0

    fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    fun request(format: AdFormat, casId: String, result: (AdContentInfo?, AdError?) -> Unit) {
        post {
            if (casId.isBlank()) {
                result(null, AdError("Invalid CAS ID"))
            } else {
                served++
                // Floor precision (2), with a revenue and creative id that change on each fill.
                result(AdContentInfo(format, "StandIn", served * 0.0125, 2, "$casId-$served"), null)
            }
        }
    }
}
