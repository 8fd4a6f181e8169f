// Stand-in for the ad service's SDK: what a filled ad holds.
package com.velvovik.sdk

class AdContentInfo(
    val format: AdFormat,
    val sourceName: String,
    val revenue: Double,
    val revenuePrecision: Int,
    val creativeId: String?
)
