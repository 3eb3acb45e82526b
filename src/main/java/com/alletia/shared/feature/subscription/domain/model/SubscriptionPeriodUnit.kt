/*
 * Enumerates the units a SubscriptionPeriod count is measured in.
 */
package com.alletia.shared.feature.subscription.domain.model

enum class SubscriptionPeriodUnit {
    MONTHS,
    HALF_YEAR,
    YEARS
}
