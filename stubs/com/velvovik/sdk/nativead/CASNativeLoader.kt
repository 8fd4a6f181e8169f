// Stand-in for the ad service's SDK: the native loader fills through AdService.
package com.velvovik.sdk.nativead

import android.content.Context

import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdService
import com.velvovik.sdk.OnAdImpressionListener

class CASNativeLoader(context: Context, private val casId: String, internal val callback: NativeAdContentCallback) {
    internal var impressionListener: OnAdImpressionListener? = null
        private set

    fun setOnImpressionListener(listener: OnAdImpressionListener?) {
        impressionListener = listener
    }

    fun load() {
        AdService.request(AdFormat.NATIVE, casId) { info, error ->
            if (info != null) callback.onNativeAdLoaded(NativeAdContent(info, this), info)
            else callback.onNativeAdFailedToLoad(error!!)
        }
    }

    fun destroy() {
        impressionListener = null
    }
}
