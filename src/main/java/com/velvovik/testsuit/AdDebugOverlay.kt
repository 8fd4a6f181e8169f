/*
 * Tracks the ad callbacks of one ad format and shows them as a row of small round indicators, a
 * status line and short toasts. attachTo must be called first: it stores the context used by
 * dpToPx and the toasts, finds the status TextView, and creates one indicator for each state index
 * the format uses. Every SDK callback ends in setState, which writes the shared states array and,
 * unless told to wait, repaints through updateColors. Indicators for unused indices stay null, so
 * their states are stored but never drawn.
 */
package com.velvovik.testsuit

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.OnAdImpressionListener
import com.velvovik.sdk.screen.OnRewardEarnedListener
import com.velvovik.sdk.screen.ScreenAdContentCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CASBannerView

class AdDebugOverlay(private val format: AdFormat) : ScreenAdContentCallback(), AdViewListener,
    OnAdImpressionListener, OnRewardEarnedListener {

    private var infoView: TextView? = null
    /**
     * Indexed 0 to 5 like states; a slot is null when attachTo skipped that index for this format
     * or has not run yet.
     */
    private val infoViews = arrayOfNulls<TextView>(6)
    /**
     * Tri-state per indicator: true and false are success and failure, null means the neutral
     * color.
     */
    private val states = arrayOfNulls<Boolean>(6)

    private var context: Context? = null

    fun attachTo(context: Context, infoParent: ViewGroup) {
        this.context = context
        // Looked up from the root view, so infoParent only has to sit in the same window as
        // R.id.infoView.
        infoView = (infoParent.rootView as ViewGroup).findViewById(R.id.infoView)

        // Add a text view describing the format of this overlay.
        var parent = infoParent.rootView as ViewGroup
        // infoParent itself is only used to reach the root; ad-view formats place their indicators
        // in callbackIndicatorContainer, and every other format uses controlsContainer.
        parent = parent.findViewById(if (format.isAdView) R.id.callbackIndicatorContainer else R.id.controlsContainer)
        val titleView = TextView(context)
        titleView.text = format.label
        titleView.setTextColor(Color.DKGRAY)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val sidePaddingPx = dpToPx(4)
        val rightPaddingPx = dpToPx(8)
        titleView.setPadding(sidePaddingPx, 0, rightPaddingPx, 0)
        titleView.gravity = Gravity.CENTER_VERTICAL
        parent.addView(titleView)

        val infoNames = arrayOf("L", "S", "I", "C", "R", "D")
        // Indices 1 and 5 exist only for interstitial, app open and rewarded, and index 4 only for
        // rewarded. A banner therefore gets indices 0, 2 and 3, an interstitial gets five
        // indicators, and rewarded gets all six.
        for (i in 0..5) {
            if ((i == 1 || i == 5) && !isFullScreenFormat) {
                infoViews[i] = null
                continue
            }
            if (i == 4 && !isRewardedFormat) {
                infoViews[i] = null
                continue
            }

            val indicator = TextView(context)
            indicator.text = infoNames[i]
            indicator.setTextColor(Color.WHITE)
            indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            indicator.gravity = Gravity.CENTER
            val sizePx = dpToPx(18)
            val params = LinearLayout.LayoutParams(sizePx, sizePx)
            params.setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2))
            indicator.layoutParams = params
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(Color.parseColor("#BDBDBD"))
            indicator.background = drawable

            infoViews[i] = indicator
            parent.addView(indicator)
        }
        // Paints from the saved states, so a re-attached overlay shows the earlier results instead
        // of leaving every indicator neutral.
        refresh()
    }

    /**
     * Passing updateNow false lets callers batch several writes into one repaint; an index outside
     * 0 to 5 throws.
     */
    fun setState(index: Int, state: Boolean?, updateNow: Boolean = true) {
        states[index] = state
        if (updateNow) updateColors()
    }

    override fun onAdImpression(ad: AdContentInfo) {
        setState(2, true)
    }

    override fun onAdFailedToLoad(format: AdFormat, error: AdError) {
        setState(0, false)
        showDebugMessage(format.label + " Ad content Failed to load: " + error.message, false)
        infoView?.text = error.message
    }

    override fun onAdLoaded(content: AdContentInfo?) {}

    override fun onAdShowed(ad: AdContentInfo) {
        setState(1, true)
    }

    override fun onAdFailedToShow(format: AdFormat, error: AdError) {
        // Show failure is red at index 1 and true at index 5, drawn in one repaint by the second
        // call.
        setState(1, false, false)
        setState(5, true)
        showDebugMessage(format.label + " Ad content Failed to show: " + error.message, false)
    }

    override fun onAdClicked(ad: AdContentInfo) {
        setState(3, true)
        showDebugMessage(ad.format.label + " Ad content Clicked " + ad.sourceName, false)
    }

    override fun onAdDismissed(ad: AdContentInfo) {
        setState(5, true)
        infoView?.text = "Not loaded"
    }

    override fun onUserEarnedReward(ad: AdContentInfo) {
        setState(4, true)
    }

    override fun onAdViewLoaded(view: CASBannerView) {
        showDebugMessage("AdView Loaded", false)
        // Load success, impression reset to false and click cleared to neutral, with a single
        // repaint on the last call.
        setState(0, true, false)
        setState(2, false, false)
        setState(3, null)
        // contentInfo is asserted non-null once the banner reports a successful load.
        infoView?.text = describeAd(view.contentInfo!!)
    }

    override fun onAdViewFailed(view: CASBannerView, error: AdError) {
        // Always reported as BANNER, whatever size the view uses.
        onAdFailedToLoad(AdFormat.BANNER, error)
    }

    override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) {}

    override fun onAdViewClicked(view: CASBannerView) {
        onAdClicked(view.contentInfo!!)
    }

    /**
     * For source "X" with precision 2 and creativeId "abc" this gives "X (floor: $<formatted
     * revenue>) Id: abc"; the Id part is dropped when creativeId is null.
     */
    private fun describeAd(adInfo: AdContentInfo): String {
        return StringBuilder().apply {
            append(adInfo.sourceName)
            append(" (")
            append(labelForPrecision(adInfo.revenuePrecision))
            append(": $")
            append(CurrencyFormat.getFormatter().format(adInfo.revenue))
            append(")")
            val creativeId = adInfo.creativeId
            if (creativeId != null) {
                append(" Id: $creativeId")
            }
        }.toString()
    }

    private fun labelForPrecision(precision: Int): String {
        return when (precision) {
            1 -> "precise"
            2 -> "floor"
            3 -> "estimated"
            else -> "unknown"
        }
    }

    private fun updateColors() {
        for (i in 0..5) {
            val indicator = infoViews[i] ?: continue
            // Skips an indicator whose background is no longer a GradientDrawable.
            val drawable = indicator.background as? GradientDrawable ?: continue
            val colorHex = when (states[i]) {
                true -> "#4CAF50"   // Green
                false -> "#F44336"  // Red
                null -> "#BDBDBD"   // Gray
            }
            drawable.setColor(Color.parseColor(colorHex))
        }
    }

    fun refresh() {
        updateColors()
    }

    /**
     * Called before each full-screen show. Indices 0 and 3 return to neutral and the rest to
     * false; only the final call repaints.
     */
    fun reset() {
        setState(0, null, false)
        setState(1, false, false)
        setState(2, false, false)
        setState(5, false, false)
        setState(4, false, false)
        setState(3, null, true)
    }

    private fun dpToPx(sizeDp: Int): Int {
        val density = context?.resources?.displayMetrics
            ?: Resources.getSystem().displayMetrics
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, sizeDp.toFloat(), density
        )
        // Truncates rather than rounds: 18 dp at density 2.75 is 49.5, which becomes 49 px.
        return size.toInt()
    }

    private val isFullScreenFormat: Boolean
        get() = format == AdFormat.INTERSTITIAL || format == AdFormat.APP_OPEN || format == AdFormat.REWARDED

    private val isRewardedFormat: Boolean
        get() = format == AdFormat.REWARDED

    private fun showDebugMessage(message: String, isLong: Boolean) {
        Log.i("CAS", "[Debugger] $message")
        Toast.makeText(context, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

}
