// Stand-in for the ad service's SDK: a loaded native ad, which CASNativeView shows.
package com.velvovik.sdk.nativead

import com.velvovik.sdk.AdContentInfo

class NativeAdContent internal constructor(info: AdContentInfo, internal val loader: CASNativeLoader) {
    var contentInfo: AdContentInfo? = info
        private set

    fun destroy() {
        contentInfo = null
    }
}
