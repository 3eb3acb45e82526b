/*
 * Money helpers on Double values: they recover a pre-discount price from a paid price and a
 * discount percent, round to cents, and format whole amounts without a fractional part.
 */
package com.alletia.shared.feature.subscription.domain.util

import kotlin.math.round

object SubscriptionPricing {

    fun listPriceBeforeDiscount(paidPrice: Double, discountPercent: Int): Double {
        val keepPercent = 100.0 - discountPercent
        // A discount of 100% or more returns the paid price unchanged; otherwise 8.0 at 20% gives
        // 8.0 * 100 / 80 = 10.0.
        if (keepPercent <= 0.0) return paidPrice
        return roundToCents(paidPrice * 100.0 / keepPercent)
    }

    fun roundToCents(value: Double): Double {
        return (value * 100.0).let { scaled ->
            round(scaled) / 100.0
        }
    }

    fun formatPlain(value: Double): String {
        val rounded = roundToCents(value)
        val truncated = rounded.toLong()
        // 10.0 formats as "10", while 9.99 stays "9.99".
        return if (rounded == truncated.toDouble()) truncated.toString() else rounded.toString()
    }
}
