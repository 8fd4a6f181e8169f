/*
 * Hosts the test screen for one ad format. It wires the Load, Show, Hide and mediation buttons to
 * the ad object kept in an AdUnitAdapter, and routes SDK callbacks into an AdDebugOverlay. The
 * adapter and overlay live as long as the fragment, not its view. onViewCreated therefore reuses
 * any ad object the adapter already holds and only re-parents its views, while onDestroyView
 * detaches the banner so it can join the next view. Button clicks load or show through the
 * adapter, then refresh the list with updateItems when the adapter reports it is needed.
 */
package com.velvovik.testsuit

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.sdk.screen.CASAppOpen
import com.velvovik.sdk.screen.CASInterstitial
import com.velvovik.sdk.screen.CASRewarded
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView

// Format values: 0, 5 and 6 are shown in a CASBannerView, 1 is interstitial,
// 2 is rewarded, 3 is app open and 4 is native.
class TestSuitFragment() : Fragment(R.layout.cas_testsuit_fragment_list),
    View.OnClickListener {

    // The system recreates it through the no-argument constructor.
    constructor(format: AdFormat, casId: String) : this() {
        arguments = Bundle().apply { putString("format", format.name); putString("casId", casId) }
    }

    /**
     * Holds the ad objects across view recreation; they are released only through destroyAds.
     */
    private val adUnits: AdUnitAdapter by lazy {
        AdUnitAdapter(AdFormat.valueOf(requireArguments().getString("format")!!), requireArguments().getString("casId")!!)
    }
    /**
     * One overlay for the fragment's lifetime, registered as the listener of whichever ad object
     * is created.
     */
    private val adCallback: AdDebugOverlay by lazy { AdDebugOverlay(adUnits.getFormat()) }
    /**
     * Copied into each ad object when onViewCreated creates it; setAutoloadEnabled updates the
     * ones that already exist.
     */
    private var autoloadEnabled = false

    fun destroyAds() {
        adUnits.destroy()
    }

    fun isAutoloadEnabled(): Boolean {
        return autoloadEnabled
    }

    fun setAutoloadEnabled(enabled: Boolean) {
        autoloadEnabled = enabled

        adUnits.getBannerView()?.isAutoloadEnabled = enabled
        adUnits.getInterstitial()?.isAutoloadEnabled = enabled
        adUnits.getRewarded()?.isAutoloadEnabled = enabled
        adUnits.getAppOpen()?.isAutoloadEnabled = enabled
    }

    /**
     * Refreshes the list and repaints the indicators from their saved states each time the screen
     * becomes visible.
     */
    override fun onResume() {
        super.onResume()
        adUnits.updateItems()
        adCallback.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner is reused by the next onViewCreated, and a view that still has a parent
        // cannot be added to the new container.
        adUnits.getBannerView()?.let { (it.parent as ViewGroup).removeView(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.loadAction).setOnClickListener(this)
        view.findViewById<Button>(R.id.showAction).setOnClickListener(this)

        val activity = requireActivity() as CASTestActivity
        val mediation = view.findViewById<Button>(R.id.emptyMediation)
        adUnits.setEmptyMediationButton(mediation)
        mediation.setOnClickListener(this)
        if (adUnits.getFormat() == AdFormat.BANNER) {
            mediation.text = "Select Ad Size and click Show button"
        }

        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adUnits

        val casId = adUnits.getCasId()
        val context = requireContext()
        val format = adUnits.getFormat()
        // Full-screen formats place their indicators in the controls area. Ad-view formats and
        // native (value 4) call attachTo from their own branch below, so each format attaches only
        // once per view.
        if (!format.isAdView && format != AdFormat.NATIVE) {
            adCallback.attachTo(context, view.findViewById(R.id.controlsContainer))
        }
        when (format) {
            AdFormat.BANNER, AdFormat.MEDIUM_RECTANGLE, AdFormat.INLINE_BANNER -> {
                var adView = adUnits.getBannerView()
                // Listeners and autoload are set only when the banner is first created; a reused
                // banner keeps its earlier settings.
                if (adView == null) {
                    adView = CASBannerView(context, casId)
                    adUnits.setBannerView(adView)
                    // Stays hidden until the Show button makes it visible.
                    adView.visibility = View.GONE
                    adView.setAdListener(adCallback)
                    adView.setOnImpressionListener(adCallback)
                    adView.isAutoloadEnabled = autoloadEnabled
                }
                when (format) {
                    AdFormat.MEDIUM_RECTANGLE -> adView.size = AdSize.MEDIUM_RECTANGLE
                    AdFormat.INLINE_BANNER -> {
                        val displayMetrics = context.resources.displayMetrics
                        // Converts the screen width to dp, for example 1080 px at density 2.625
                        // gives 411 dp, so the inline banner spans the full width.
                        val widthDp = (displayMetrics.widthPixels / displayMetrics.density).toInt()
                        val size = AdSize.getInlineBanner(widthDp, 32)
                        adView.size = size
                    }

                    else -> {}
                }

                val bannerContainer = view.findViewById<LinearLayout>(R.id.bannerContainer)
                if (bannerContainer != null) {
                    adCallback.attachTo(context, bannerContainer)
                    bannerContainer.addView(
                        adView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }

                val hideAction = view.findViewById<Button>(R.id.hideAction)
                if (hideAction != null) {
                    hideAction.visibility = View.VISIBLE
                    hideAction.setOnClickListener(this)
                }

                // Only the plain banner format offers the size spinner; the adapter gets the
                // banner view so it can apply the chosen size.
                if (format == AdFormat.BANNER) {
                    val bannerSizeListView: Spinner? = view.findViewById(R.id.bannerSize)
                    if (bannerSizeListView != null) {
                        bannerSizeListView.visibility = View.VISIBLE
                        val bannerSizeList = BannerSizeAdapter(context, adView)
                        bannerSizeListView.adapter = bannerSizeList
                        bannerSizeListView.setSelection(bannerSizeList.getSelectedPosition(), true)
                        bannerSizeListView.onItemSelectedListener = bannerSizeList
                    }
                }
            }

            AdFormat.INTERSTITIAL -> {
                if (adUnits.getInterstitial() == null) {
                    val interstitial = CASInterstitial(context, casId)
                    interstitial.setContentCallback(adCallback)
                    interstitial.setOnImpressionListener(adCallback)
                    interstitial.isAutoloadEnabled = autoloadEnabled
                    adUnits.setInterstitial(interstitial)
                }
            }

            AdFormat.REWARDED -> {
                if (adUnits.getRewarded() == null) {
                    val rewarded = CASRewarded(context, casId)
                    rewarded.setContentCallback(adCallback)
                    rewarded.setOnImpressionListener(adCallback)
                    rewarded.isAutoloadEnabled = autoloadEnabled
                    // Lets the rewarded unit also be filled with interstitial ad content.
                    rewarded.setExtraFillInterstitialAdEnabled(true)
                    adUnits.setRewarded(rewarded)
                }
            }

            AdFormat.APP_OPEN -> {
                if (adUnits.getAppOpen() == null) {
                    val appOpen = CASAppOpen(context, casId)
                    appOpen.setContentCallback(adCallback)
                    appOpen.setOnImpressionListener(adCallback)
                    appOpen.isAutoloadEnabled = autoloadEnabled
                    adUnits.setAppOpen(appOpen)
                }
            }

            AdFormat.NATIVE -> {
                val bannerContainer = view.findViewById<LinearLayout>(R.id.bannerContainer)
                if (bannerContainer != null) {
                    adCallback.attachTo(context, bannerContainer)
                }

                val hideAction = view.findViewById<Button>(R.id.hideAction)
                if (hideAction != null) {
                    hideAction.visibility = View.VISIBLE
                    hideAction.setOnClickListener(this)
                }

                if (adUnits.getNativeLoader() == null) {
                    adUnits.setNativeLoader(
                        CASNativeLoader(
                            context, casId, createNativeCallback(context, view)
                        )
                    )
                }
                // Set on every view creation, whether the loader is new or reused.
                adUnits.getNativeLoader()?.setOnImpressionListener(adCallback)
                // The native view from an earlier view hierarchy is moved out of its old parent
                // into the new banner container.
                adUnits.getNativeView()?.let {
                    it.parent?.let { parent ->
                        (parent as? ViewGroup)?.removeView(it)
                    }
                    view.findViewById<LinearLayout>(R.id.bannerContainer).addView(it)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.showAction -> {
                when (adUnits.getFormat()) {
                    AdFormat.BANNER, AdFormat.MEDIUM_RECTANGLE, AdFormat.INLINE_BANNER -> {
                        adUnits.getBannerView()?.visibility = View.VISIBLE
                        // Banner formats only change visibility here and reach updateItems below
                        // only when the adapter asks for it.
                        if (!adUnits.isUpdateRequired()) return
                    }

                    AdFormat.NATIVE -> {
                        adUnits.getNativeView()?.visibility = View.VISIBLE
                        return
                    }

                    AdFormat.INTERSTITIAL -> {
                        // Clears the indicators so they reflect only this show attempt.
                        adCallback.reset()
                        adUnits.getInterstitial()?.show(activity)
                        return
                    }

                    AdFormat.REWARDED -> {
                        adCallback.reset()
                        // The overlay also receives the reward callback, which lights index 4.
                        adUnits.getRewarded()?.show(activity, adCallback)
                        return
                    }

                    AdFormat.APP_OPEN -> {
                        adCallback.reset()
                        adUnits.getAppOpen()?.show(activity)
                        return
                    }
                }
            }

            R.id.loadAction -> {
                when (adUnits.getFormat()) {
                    AdFormat.BANNER, AdFormat.MEDIUM_RECTANGLE, AdFormat.INLINE_BANNER -> adUnits.getBannerView()?.load()
                    AdFormat.NATIVE -> adUnits.getNativeLoader()?.load()
                    AdFormat.INTERSTITIAL -> adUnits.getInterstitial()?.load(null)
                    AdFormat.REWARDED -> adUnits.getRewarded()?.load(null)
                    AdFormat.APP_OPEN -> adUnits.getAppOpen()?.load(null)
                }
                // After a load request the list is refreshed only when the adapter asks for it.
                if (!adUnits.isUpdateRequired()) return
            }

            R.id.hideAction -> {
                adUnits.getBannerView()?.visibility = View.GONE
                adUnits.getNativeView()?.visibility = View.GONE
                // Hiding changes visibility only, so the list is not refreshed.
                return
            }

            // Falls through to the list refresh below.
            R.id.emptyMediation -> {}

            else -> return
        }

        adUnits.updateItems()
    }

    /**
     * Forwards native failures and clicks to the overlay under the NATIVE format; a successful
     * native load produces no overlay update.
     */
    private fun createNativeCallback(context: Context, view: View): NativeAdContentCallback {
        return object : NativeAdContentCallback() {
            override fun onNativeAdLoaded(content: NativeAdContent, info: AdContentInfo) {
                // A later load replaces the earlier native view.
                adUnits.getNativeView()?.let { (it.parent as? ViewGroup)?.removeView(it) }
                val nativeView = CASNativeView(context)
                // Hidden first, so the impression waits for Show.
                nativeView.visibility = View.GONE
                nativeView.setNativeAd(content)
                adUnits.setNativeView(nativeView)
                (this@TestSuitFragment.view ?: view).findViewById<LinearLayout>(R.id.bannerContainer)
                    .addView(nativeView)
            }

            override fun onNativeAdFailedToShow(nativeAd: NativeAdContent, error: AdError) {
                adCallback.onAdFailedToShow(AdFormat.NATIVE, error)
            }

            override fun onNativeAdFailedToLoad(error: AdError) {
                adCallback.onAdFailedToLoad(AdFormat.NATIVE, error)
            }

            override fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) {
                adCallback.onAdClicked(ad)
            }
        }
    }
}
