// Stand-in for the ad service's SDK.
package com.cleversolutions.ads

interface AdStatusHandler
