/*
 * Starts CASTestActivity under Robolectric with the casId system property as its extra, runs the
 * posted work, and prints the visible view tree. Each line gives a view's class name, its text
 * when it is a TextView, and its background colour when it has one. Nothing is asserted.
 */
package com.velvovik.testsuit

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: opens CASTestActivity with -DcasId and prints the visible views,
 * texts and colours. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class CASTestLauncher {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CASTestActivity::class.java)
            .putExtra(CASTestActivity.EXTRA_CAS_ID, System.getProperty("casId"))
        val activity = Robolectric.buildActivity(CASTestActivity::class.java, intent).setup().get()
        // Idles first so the views reflect work the activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle()
        printView(activity.window.decorView, "")
    }

    /**
     * Prints depth-first with two spaces of indent per level. A view that is not VISIBLE is
     * skipped together with everything under it. An example line is TextView "L" #4CAF50.
     */
    private fun printView(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.let { " \"${it.text}\"" } ?: ""
        // Masks off alpha, as the tests do, and prints nothing for backgrounds that are not a
        // GradientDrawable with a colour.
        val colour = (view.background as? GradientDrawable)?.color?.let { " #%06X".format(it.defaultColor and 0xFFFFFF) } ?: ""
        println("$indent${view.javaClass.simpleName}$text$colour")
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}
