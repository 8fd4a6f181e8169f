/*
 * Holds one format's ad objects through plain setters, with the activity side setting or clearing
 * them, and turns their loaded content into list rows. loadedContent reads the current contentInfo
 * of every object held. isUpdateRequired compares that with the items snapshot, and updateItems
 * replaces the snapshot, redraws all rows and sets the button's visibility from it. Rows and the
 * button follow only the snapshot, so a caller must call updateItems after a load for the change
 * to show. destroy releases the SDK objects but leaves the snapshot in place.
 */
package com.velvovik.testsuit

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.screen.CASAppOpen
import com.velvovik.sdk.screen.CASInterstitial
import com.velvovik.sdk.screen.CASRewarded
import com.cleversolutions.ads.android.CASBannerView

/**
 * Keeps one format's ad objects and lists the content they held at the last updateItems; the
 * empty-mediation button shows while the list is empty.
 */
class AdUnitAdapter(private val format: AdFormat, private val casId: String) :
    RecyclerView.Adapter<AdUnitAdapter.Row>() {

    /**
     * Each row is a bare TextView built in onCreateViewHolder, with no layout inflated, holding
     * one line of text per content.
     */
    class Row(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var bannerView: CASBannerView? = null
    private var interstitial: CASInterstitial? = null
    private var rewarded: CASRewarded? = null
    private var appOpen: CASAppOpen? = null
    private var nativeLoader: CASNativeLoader? = null
    private var nativeView: CASNativeView? = null
    /**
     * Null until setEmptyMediationButton; until then, updateEmptyMediationButton has nothing to
     * change.
     */
    private var emptyMediationButton: Button? = null
    /**
     * Changed only by updateItems, so getItemCount and onBindViewHolder agree with the last notify
     * even when an ad finishes loading in between.
     */
    private var items: List<AdContentInfo> = emptyList()

    fun getFormat(): AdFormat = format

    fun getCasId(): String = casId

    fun getBannerView(): CASBannerView? = bannerView

    fun setBannerView(view: CASBannerView?) {
        bannerView = view
    }

    fun getInterstitial(): CASInterstitial? = interstitial

    fun setInterstitial(ad: CASInterstitial?) {
        interstitial = ad
    }

    fun getRewarded(): CASRewarded? = rewarded

    fun setRewarded(ad: CASRewarded?) {
        rewarded = ad
    }

    fun getAppOpen(): CASAppOpen? = appOpen

    fun setAppOpen(ad: CASAppOpen?) {
        appOpen = ad
    }

    fun getNativeLoader(): CASNativeLoader? = nativeLoader

    fun setNativeLoader(loader: CASNativeLoader?) {
        nativeLoader = loader
    }

    fun getNativeView(): CASNativeView? = nativeView

    fun setNativeView(view: CASNativeView?) {
        nativeView = view
    }

    fun setEmptyMediationButton(button: Button) {
        emptyMediationButton = button
        // Applies the visibility from the snapshot at once, so a button set before any update
        // shows, since the list starts empty.
        updateEmptyMediationButton()
    }

    /**
     * Order is banner, interstitial, rewarded, app open, native, with nulls dropped. For example,
     * only a loaded interstitial gives a one-element list. The native loader adds nothing here,
     * because native content is read from the view's current nativeAd.
     */
    private fun loadedContent(): List<AdContentInfo> {
        return listOfNotNull(
            bannerView?.contentInfo,
            interstitial?.contentInfo,
            rewarded?.contentInfo,
            appOpen?.contentInfo,
            nativeView?.nativeAd?.contentInfo
        )
    }

    /**
     * List equality checks the size and then each element in order with AdContentInfo's equals.
     */
    fun isUpdateRequired(): Boolean {
        return loadedContent() != items
    }

    fun updateItems() {
        items = loadedContent()
        // Every row is rebound, since no per-item difference is worked out.
        notifyDataSetChanged()
        updateEmptyMediationButton()
    }

    private fun updateEmptyMediationButton() {
        emptyMediationButton?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        return Row(TextView(parent.context))
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val info = items[position]
        // A null creativeId leaves a trailing space, as "Banner: StandIn ".
        holder.textView.text = "${info.format.label}: ${info.sourceName} ${info.creativeId ?: ""}"
    }

    /**
     * items is not cleared, so the rows of the last updateItems stay until it runs again.
     */
    fun destroy() {
        bannerView?.destroy()
        interstitial?.destroy()
        rewarded?.destroy()
        appOpen?.destroy()
        nativeLoader?.destroy()
        // Only the shown native content is destroyed; the view itself is not destroyed, and only
        // the reference to it is dropped.
        nativeView?.nativeAd?.destroy()
        bannerView = null
        interstitial = null
        rewarded = null
        appOpen = null
        nativeLoader = null
        nativeView = null
    }
}
