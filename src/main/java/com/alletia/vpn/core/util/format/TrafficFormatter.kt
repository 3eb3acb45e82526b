/*
 * Turns a byte count into a display value and a binary unit suffix, and formatToString joins the
 * two with a space.
 */
package com.alletia.vpn.core.util.format

import com.alletia.shared.core.util.format.toFixed
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow

object TrafficFormatter {

    fun formatToValueSuffix(bytes: Long): Pair<String, String> {
        if (bytes == 0L) return "0" to "B"

        val base = 1024
        // Negative counts are scaled by their magnitude, so the sign never reaches the output.
        val bytesAbsolute = abs(bytes.toDouble())
        // exp is the whole part of log base 1024 of the size, capped at 4 so larger sizes stay in
        // TB; for example, 1536 gives exp 1 and value 1.5 KB.
        val exp = (ln(bytesAbsolute) / ln(base.toDouble())).toInt().coerceAtMost(4)

        val value = bytesAbsolute / base.toDouble().pow(exp.toDouble())

        val suffix = when (exp) {
            0 -> "B"
            1 -> "KB"
            2 -> "MB"
            3 -> "GB"
            else -> "TB"
        }

        val formattedValue = if (value >= 10) {
            value.toFixed(0)
        } else {
            value.toFixed(2)
        }

        return formattedValue to suffix
    }

    fun formatToString(bytes: Long): String {
        val (value, suffix) = formatToValueSuffix(bytes)

        return "$value $suffix"
    }
}
