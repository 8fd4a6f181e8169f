// Stand-in for the ad service's SDK.
package com.cleversolutions.ads

class AdError(val message: String)
