package com.velvovik.testsuit

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner

import androidx.fragment.app.FragmentActivity

import com.velvovik.sdk.AdFormat

/**
 * The format spinner picks the TestSuitFragment on screen, the switch sets its autoload. Each
 * format's fragment is kept, detached while another shows, so one view shows at a time.
 */
class CASTestActivity : FragmentActivity(R.layout.cas_testsuit_activity), AdapterView.OnItemSelectedListener {

    private val fragments = HashMap<AdFormat, TestSuitFragment>()
    private var current: TestSuitFragment? = null
    private lateinit var autoload: CompoundButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored fragments, detached too, give way to showFormat's.
        val restored = supportFragmentManager.beginTransaction()
        AdFormat.values().forEach { supportFragmentManager.findFragmentByTag(it.name)?.let(restored::remove) }
        restored.commitNow()
        autoload = findViewById(R.id.autoload)
        autoload.setOnCheckedChangeListener { _, checked -> current?.setAutoloadEnabled(checked) }

        val formats = findViewById<Spinner>(R.id.format)
        formats.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, AdFormat.values().map { it.label })
        formats.onItemSelectedListener = this
        showFormat(AdFormat.BANNER)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        showFormat(AdFormat.values()[position])
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private fun showFormat(format: AdFormat) {
        val next = fragments.getOrPut(format) {
            TestSuitFragment(format, intent.getStringExtra(EXTRA_CAS_ID) ?: "")
        }
        if (next === current) return
        // The old view leaves first, as AdDebugOverlay looks ids up from the window's root.
        current?.let { supportFragmentManager.beginTransaction().detach(it).commitNow() }
        val transaction = supportFragmentManager.beginTransaction()
        if (next.isDetached) transaction.attach(next) else transaction.add(R.id.fragmentContainer, next, format.name)
        transaction.commitNow()
        current = next
        autoload.isChecked = next.isAutoloadEnabled()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            fragments.values.forEach { it.destroyAds() }
        }
    }

    companion object {
        const val EXTRA_CAS_ID = "casId"
    }
}
