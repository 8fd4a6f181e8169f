/*
 * Robolectric tests drive CASTestActivity through its format spinner, buttons and autoload switch,
 * then check the result from outside. They read the lettered indicators' background colours, the
 * info text, the banner container's children and the latest toast. The stub AdService answers on
 * the main looper, so each action is followed by an idle before anything is asserted. The start,
 * pick and click helpers hide that sequence, and colours walks the whole window to collect the
 * indicators.
 */
package com.velvovik.testsuit

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import java.time.Duration

import androidx.recyclerview.widget.RecyclerView

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.nativead.CASNativeView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CASTestActivityTest {
    /**
     * Written the way colours() formats them, upper-case #RRGGBB. The tests expect green for an
     * event that happened, red for one that failed or did not happen, and gray for one not
     * reported.
     */
    private val green = "#4CAF50"
    private val red = "#F44336"
    private val gray = "#BDBDBD"

    /**
     * setup() takes the activity through create, start, resume and visible. The default id "demo"
     * makes every request fill, while a blank one makes it fail.
     */
    private fun start(casId: String = "demo"): ActivityController<CASTestActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), CASTestActivity::class.java)
            .putExtra(CASTestActivity.EXTRA_CAS_ID, casId)
        return Robolectric.buildActivity(CASTestActivity::class.java, intent).setup()
    }

    /**
     * Runs the tasks already posted to the main looper, which is where the stub AdService delivers
     * its answers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun CASTestActivity.pick(format: AdFormat) {
        // Uses format.value as the spinner position. That only works while the stub's values 0 to
        // 6 match the AdFormat.values() order the activity builds the spinner from.
        findViewById<Spinner>(R.id.format).setSelection(format.value)
        // The spinner reports the selection on its next layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun CASTestActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // The idle lets the callbacks posted by the click run before the caller asserts.
        idle()
    }

    /** The indicator colours in L S I C R D order, for the indicators that the format shows. */
    private fun CASTestActivity.colours(): Map<String, String> {
        val found = ArrayList<View>()
        fun walk(view: View) {
            found.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Starts from the decor view so that every indicator in the window is found. Detached
        // fragments have left the tree, so only the current format's indicators are counted.
        walk(window.decorView)
        // associate keeps tree order and is keyed by the letter, so a later view with the same
        // letter would replace an earlier one. The mask drops alpha, as 0xFF4CAF50 gives
        // "#4CAF50". The !! throws for a GradientDrawable that has no colour set.
        return found.filterIsInstance<TextView>().filter { it.background is GradientDrawable }.associate {
            it.text.toString() to "#%06X".format((it.background as GradientDrawable).color!!.defaultColor and 0xFFFFFF)
        }
    }

    private fun CASTestActivity.info() = findViewById<TextView>(R.id.infoView).text.toString()

    private fun CASTestActivity.bannerContainer() = findViewById<ViewGroup>(R.id.bannerContainer)

    /**
     * Assumes the banner view is the container's first child; the cast throws otherwise.
     */
    private fun CASTestActivity.banner() = bannerContainer().getChildAt(0) as CASBannerView

    private fun CASTestActivity.nativeViews() =
        (0 until bannerContainer().childCount).map { bannerContainer().getChildAt(it) }.filterIsInstance<CASNativeView>()

    @Test
    fun startShowsOneFormatAtATimeAndGoesBack() {
        val activity = start().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bannerSize).visibility)
        activity.pick(AdFormat.REWARDED)
        assertEquals(listOf("L", "S", "I", "C", "R", "D"), activity.colours().keys.toList())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.hideAction).visibility)
        activity.pick(AdFormat.BANNER)
        assertEquals(listOf("L", "I", "C"), activity.colours().keys.toList())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.hideAction).visibility)
        val controller = start()
        controller.get().pick(AdFormat.REWARDED)
        controller.recreate().get().pick(AdFormat.REWARDED)
        assertEquals(1, controller.get().findViewById<ViewGroup>(R.id.fragmentContainer).childCount)
    }

    @Test
    fun bannerLoadsShowsHidesAndReportsClicks() {
        val activity = start().get()
        activity.click(R.id.loadAction)
        assertEquals(mapOf("L" to green, "I" to red, "C" to gray), activity.colours())
        // The info text is passed as the failure message. The id number is not fixed because the
        // stub's served counter runs on across every test in the process.
        assertTrue(activity.info(), Regex("""StandIn \(floor: \$\d+\.\d{2,6}\) Id: demo-\d+""").matches(activity.info()))
        activity.click(R.id.showAction)
        assertEquals(View.VISIBLE, activity.banner().visibility)
        assertEquals(green, activity.colours()["I"])
        activity.banner().performClick()
        idle()
        assertEquals(green, activity.colours()["C"])
        assertEquals("Banner Ad content Clicked StandIn", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.hideAction)
        assertEquals(View.GONE, activity.banner().visibility)
    }

    @Test
    fun bannerSizeSpinnerAppliesTheChosenSize() {
        val activity = start().get()
        val sizes = activity.findViewById<Spinner>(R.id.bannerSize)
        assertEquals(3, sizes.adapter.count)
        assertEquals(0, sizes.selectedItemPosition)
        // Position 1 is LEADERBOARD in BannerSizeAdapter's list, and the idle lets the spinner
        // deliver onItemSelected.
        sizes.setSelection(1)
        idle()
        assertEquals(AdSize.LEADERBOARD, activity.banner().size)
    }

    @Test
    fun mediumRectangleAndInlineBannerUseTheirSizes() {
        val activity = start().get()
        activity.pick(AdFormat.MEDIUM_RECTANGLE)
        assertEquals(AdSize.MEDIUM_RECTANGLE, activity.banner().size)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerSize).visibility)
        activity.click(R.id.loadAction)
        assertEquals(green, activity.colours()["L"])
        activity.pick(AdFormat.INLINE_BANNER)
        val metrics = activity.resources.displayMetrics
        // The inline width is the screen width in dp with a height of 32. For example, 480 px at
        // density 1.5 gives AdSize(320, 32).
        assertEquals(AdSize((metrics.widthPixels / metrics.density).toInt(), 32), activity.banner().size)
    }

    private fun showsFullScreen(format: AdFormat, lit: Map<String, String>) {
        val activity = start().get()
        activity.pick(format)
        activity.click(R.id.loadAction)
        activity.click(R.id.showAction)
        assertEquals(lit, activity.colours())
    }

    @Test
    fun interstitialShowLightsShowImpressionAndDismiss() =
        showsFullScreen(AdFormat.INTERSTITIAL, mapOf("L" to gray, "S" to green, "I" to green, "C" to gray, "D" to green))

    @Test
    fun rewardedShowAlsoLightsTheReward() = showsFullScreen(
        AdFormat.REWARDED, mapOf("L" to gray, "S" to green, "I" to green, "C" to gray, "R" to green, "D" to green)
    )

    @Test
    fun appOpenShowLightsShowImpressionAndDismiss() =
        showsFullScreen(AdFormat.APP_OPEN, mapOf("L" to gray, "S" to green, "I" to green, "C" to gray, "D" to green))

    @Test
    fun nativeAdViewShowsHidesAndSurvivesLeavingTheFormat() {
        val activity = start().get()
        activity.pick(AdFormat.NATIVE)
        activity.click(R.id.loadAction)
        // After a load the native view exists but stays hidden until show.
        assertEquals(View.GONE, activity.nativeViews().single().visibility)
        activity.click(R.id.showAction)
        assertEquals(View.VISIBLE, activity.nativeViews().single().visibility)
        assertEquals(green, activity.colours()["I"])
        activity.nativeViews().single().performClick()
        idle()
        assertEquals(green, activity.colours()["C"])
        assertEquals("Native Ad content Clicked StandIn", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.hideAction)
        assertEquals(View.GONE, activity.nativeViews().single().visibility)

        activity.pick(AdFormat.BANNER)
        activity.pick(AdFormat.NATIVE)
        // Going to Banner and back must reuse the kept native view instead of adding a second one
        // to the container.
        assertEquals(1, activity.nativeViews().size)
        activity.click(R.id.loadAction)
        activity.click(R.id.showAction)
        assertEquals(View.VISIBLE, activity.nativeViews().single().visibility)
    }

    @Test
    fun blankCasIdFailsToLoadOnEveryFormat() {
        val activity = start(casId = "").get()
        for (format in AdFormat.values()) {
            activity.pick(format)
            activity.click(R.id.loadAction)
            assertEquals(format.label, red, activity.colours()["L"])
            assertEquals("Invalid CAS ID", activity.info())
            // Formats drawn in a banner view report their failure under the Banner label. Native
            // is not one of them, since its isAdView is false.
            val reported = if (format.isAdView) AdFormat.BANNER else format
            assertEquals(reported.label + " Ad content Failed to load: Invalid CAS ID", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun showBeforeLoadFailsToShow() {
        val activity = start().get()
        activity.pick(AdFormat.INTERSTITIAL)
        activity.click(R.id.showAction)
        // With nothing loaded, the stub fails the show with "Ad not ready", and D still ends
        // green.
        assertEquals(red, activity.colours()["S"])
        assertEquals(green, activity.colours()["D"])
        assertEquals("Interstitial Ad content Failed to show: Ad not ready", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showResetsTheIndicatorsFirst() {
        val activity = start().get()
        activity.pick(AdFormat.INTERSTITIAL)
        activity.click(R.id.loadAction)
        activity.click(R.id.showAction)
        activity.click(R.id.loadAction)
        // The show's callbacks come later on the main thread, after the reset has been painted.
        activity.findViewById<View>(R.id.showAction).performClick()
        // This is the reset state: even the L lit by the second load is back to gray.
        assertEquals(mapOf("L" to gray, "S" to red, "I" to red, "C" to gray, "D" to red), activity.colours())
    }

    @Test
    fun adContentListAndEmptyMediationButton() {
        val activity = start().get()
        val mediation = activity.findViewById<TextView>(R.id.emptyMediation)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Before any load the button is visible with its prompt. A load alone adds no row, and
        // clicking the button adds one row and hides it.
        assertEquals("Select Ad Size and click Show button", mediation.text.toString())
        assertEquals(View.VISIBLE, mediation.visibility)
        activity.click(R.id.loadAction)
        assertEquals(0, list.adapter!!.itemCount)
        activity.click(R.id.emptyMediation)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(View.GONE, mediation.visibility)
    }

    @Test
    fun autoloadSwitchLoadsByItselfPerFormat() {
        val activity = start().get()
        val autoload = activity.findViewById<CompoundButton>(R.id.autoload)
        activity.pick(AdFormat.INTERSTITIAL)
        // The click turns on autoload for the current fragment only, and the idle runs the load it
        // starts, so show succeeds without the load button.
        autoload.performClick()
        idle()
        activity.click(R.id.showAction)
        assertEquals(green, activity.colours()["S"])
        activity.pick(AdFormat.BANNER)
        // The switch shows each fragment's own setting, which showFormat reads back when the
        // format changes.
        assertEquals(false, autoload.isChecked)
        autoload.performClick()
        idle()
        assertEquals(green, activity.colours()["L"])
        activity.pick(AdFormat.INTERSTITIAL)
        assertEquals(true, autoload.isChecked)
    }

    @Test
    fun leavingAndComingBackKeepsTheBannerAndItsIndicators() {
        val activity = start().get()
        activity.click(R.id.loadAction)
        val banner = activity.banner()
        activity.pick(AdFormat.INTERSTITIAL)
        activity.pick(AdFormat.BANNER)
        // The same view and parent show that a detached fragment keeps its ad and view instead of
        // rebuilding them.
        assertSame(banner, activity.banner())
        assertSame(activity.bannerContainer(), banner.parent)
        assertEquals(mapOf("L" to green, "I" to red, "C" to gray), activity.colours())
    }

    @Test
    fun finishingTheActivityDestroysTheAds() {
        val controller = start()
        controller.get().click(R.id.loadAction)
        val banner = controller.get().banner()
        // finish() makes isFinishing true, so onDestroy calls destroyAds. The stub banner's
        // destroy clears contentInfo, which the null check relies on.
        controller.get().finish()
        controller.pause().stop().destroy()
        assertNull(banner.contentInfo)
    }
}
