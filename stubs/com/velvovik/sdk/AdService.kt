/*
 * Stand-in for the ad service: no network and no real ads. A request for a blank casId fails, any
 * other fills at once with ad content made up here; every answer comes on the main thread.
 */
package com.velvovik.sdk

import android.os.Handler
import android.os.Looper

import com.cleversolutions.ads.AdError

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
                // Floor precision (2); revenue and creative id change on each fill.
                result(AdContentInfo(format, "StandIn", served * 0.0125, 2, "$casId-$served"), null)
            }
        }
    }
}
