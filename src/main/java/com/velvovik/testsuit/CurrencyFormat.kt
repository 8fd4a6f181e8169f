package com.velvovik.testsuit

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/** Revenue as AdDebugOverlay prints it: two to six decimals and a dot in any locale, as 0.0125. */
object CurrencyFormat {
    fun getFormatter(): NumberFormat {
        return DecimalFormat("0.00####", DecimalFormatSymbols(Locale.US))
    }
}
