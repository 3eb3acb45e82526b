/*
 * Turns ISO-8601 period strings and free-form billing-cycle labels into a SubscriptionPeriod. Both
 * paths first reduce the input to a count of months. ofMonths then picks the unit: 6 becomes one
 * half-year, multiples of 12 become years, and the rest stay in months.
 */
package com.alletia.shared.feature.subscription.domain.util

import com.alletia.shared.feature.subscription.domain.model.SubscriptionPeriod
import com.alletia.shared.feature.subscription.domain.model.SubscriptionPeriodUnit

object SubscriptionPeriodParser {

    /**
     * An unparsable or zero-length period, such as "P7D", falls back to one month.
     */
    fun parseIsoPeriod(isoPeriod: String): SubscriptionPeriod =
        parseIsoPeriodOrNull(isoPeriod)
            ?: SubscriptionPeriod(1, SubscriptionPeriodUnit.MONTHS)

    fun parseBillingCycle(billingCycle: String): SubscriptionPeriod? {
        // For example, " Half-Year " becomes "half_year" and "3 months" becomes "3_months".
        val normalized = billingCycle.trim().lowercase().replace(Regex("[\\s-]+"), "_")
        if (normalized.isEmpty()) return null

        // The ISO form is tried first, and its regex ignores case, so the lowercased "p1y" still
        // parses as one year.
        return parseIsoPeriodOrNull(normalized) ?: when (normalized) {
            "month", "monthly" -> ofMonths(1)
            "quarter", "quarterly" -> ofMonths(3)
            "semiannual", "semiannually", "halfyear", "half_year" -> ofMonths(6)
            "year", "yearly", "annual", "annually" -> ofMonths(12)
            else -> numericCycleRegex.matchEntire(normalized)?.let { match ->
                val amount = match.groupValues[1].toIntOrNull() ?: return null
                // Week units match numericCycleRegex but give null here.
                when (match.groupValues[2]) {
                    "month", "months", "mo", "m" -> ofMonths(amount)
                    "year", "years", "y" -> ofMonths(amount * 12)
                    else -> null
                }
            }
        }
    }

    private val isoPeriodRegex = Regex(
        """^P(?:(\d+)Y)?(?:(\d+)M)?(?:\d+W)?(?:\d+D)?$""",
        RegexOption.IGNORE_CASE,
    )

    private val numericCycleRegex = Regex("""^(\d+)_?(years?|y|months?|mo|m|weeks?|w)$""")

    fun parseIsoPeriodOrNull(isoPeriod: String): SubscriptionPeriod? {
        val match = isoPeriodRegex.matchEntire(isoPeriod.trim()) ?: return null
        // Week and day parts are matched but dropped, so "P1Y2W" gives 12 months, which is one
        // year.
        val years = match.groupValues[1].toIntOrNull() ?: 0
        val months = match.groupValues[2].toIntOrNull() ?: 0
        val totalMonths = years * 12 + months
        if (totalMonths == 0) return null
        return ofMonths(totalMonths)
    }

    // Six months maps to one half-year, whole years to years, everything else stays in months.
    private fun ofMonths(months: Int): SubscriptionPeriod = when {
        months == 6 -> SubscriptionPeriod(1, SubscriptionPeriodUnit.HALF_YEAR)
        months % 12 == 0 -> SubscriptionPeriod(months / 12, SubscriptionPeriodUnit.YEARS)
        else -> SubscriptionPeriod(months, SubscriptionPeriodUnit.MONTHS)
    }
}
