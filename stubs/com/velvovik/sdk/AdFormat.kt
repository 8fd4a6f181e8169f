// Stand-in for the ad service's SDK: the ad formats, with the values and labels that the test screen uses.
package com.velvovik.sdk

enum class AdFormat(val value: Int, val label: String, val isAdView: Boolean) {
    BANNER(0, "Banner", true),
    INTERSTITIAL(1, "Interstitial", false),
    REWARDED(2, "Rewarded", false),
    APP_OPEN(3, "AppOpen", false),
    NATIVE(4, "Native", false),
    MEDIUM_RECTANGLE(5, "MediumRectangle", true),
    INLINE_BANNER(6, "InlineBanner", true)
}
