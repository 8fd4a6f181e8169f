// Stand-in for the ad service's SDK: banner sizes in dp.
package com.cleversolutions.ads

data class AdSize(val width: Int, val height: Int) {
    override fun toString(): String = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LEADERBOARD = AdSize(728, 90)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)

        @JvmStatic
        fun getInlineBanner(width: Int, maxHeight: Int): AdSize = AdSize(width, maxHeight)
    }
}
