/*
 * Holds a tariff's name with optional price, period, expiry and product id; only name,
 * autoRenewing and source can never be null.
 */
package com.alletia.shared.feature.subscription.domain.model

data class CurrentTariff(
    val name: String,
    val description: String?,
    val price: Double?,
    val currencySymbol: String?,
    val displayPrice: String?,
    val period: SubscriptionPeriod?,
    val expiresAt: String?,
    val autoRenewing: Boolean,
    val productId: String?,
    val source: CurrentTariffSource,
)
