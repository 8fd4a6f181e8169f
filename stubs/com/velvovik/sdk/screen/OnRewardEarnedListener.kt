// Stand-in for the ad service's SDK.
package com.velvovik.sdk.screen

import com.velvovik.sdk.AdContentInfo

interface OnRewardEarnedListener {
    fun onUserEarnedReward(ad: AdContentInfo)
}
