package com.velvovik.testsuit

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView

/**
 * Lists the banner sizes for the bannerSize spinner and applies the chosen one to the banner.
 */
class BannerSizeAdapter(context: Context, private val bannerView: CASBannerView) :
    ArrayAdapter<AdSize>(context, android.R.layout.simple_spinner_item, sizes),
    AdapterView.OnItemSelectedListener {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /** The position of the banner's current size, or 0 when it is not listed. */
    fun getSelectedPosition(): Int {
        return sizes.indexOf(bannerView.size).coerceAtLeast(0)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        bannerView.size = sizes[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    companion object {
        private val sizes = listOf(AdSize.BANNER, AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE)
    }
}
