// Stand-in for the ad service's SDK: a full-screen ad, as CASScreenAd.
package com.velvovik.sdk.screen

import android.app.Activity
import android.content.Context

import com.velvovik.sdk.AdFormat

class CASAppOpen(context: Context, casId: String) : CASScreenAd(AdFormat.APP_OPEN, casId) {
    fun show(activity: Activity?) = present(null)
}
