/*
 * Pairs a count with a unit to express subscription length.
 */
package com.alletia.shared.feature.subscription.domain.model

data class SubscriptionPeriod(
    val count: Int,
    val unit: SubscriptionPeriodUnit,
)
