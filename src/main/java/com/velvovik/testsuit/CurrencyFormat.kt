package com.velvovik.testsuit

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * Revenue as AdDebugOverlay prints it: at least two and at most six decimals, with a dot whatever
 * the device's locale, for example 0.0125.
 */
object CurrencyFormat {
    fun getFormatter(): NumberFormat {
        return DecimalFormat("0.00####", DecimalFormatSymbols(Locale.US))
    }
}
