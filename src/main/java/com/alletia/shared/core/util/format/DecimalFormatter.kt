package com.alletia.shared.core.util.format

import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Locale-independent fixed-point formatting (`1.5`, never `1,5`, on a comma-decimal
 * locale). Negative magnitudes keep their minus sign (including values that round
 * to a sub-one fraction like `-0.4`).
 */
fun Double.toFixed(digits: Int): String {
    // With no fractional digits the value is simply rounded, e.g. 2.5 gives "3".
    if (digits <= 0) return roundToLong().toString()
    var scale = 1L
    // digits above 18 overflow the Long scale.
    repeat(digits) { scale *= 10 }
    val scaled = (this * scale).roundToLong()
    val whole = scaled / scale
    val fraction = abs(scaled % scale)
    // Division drops the sign when whole is 0, e.g. -0.4 with 1 digit is scaled -4, whole 0, so
    // "-" is added back.
    val sign = if (scaled < 0 && whole == 0L) "-" else ""
    // The fraction is zero-padded, e.g. 1.05 with 2 digits is 105, giving "1" and "05".
    return "$sign$whole.${fraction.toString().padStart(digits, '0')}"
}
