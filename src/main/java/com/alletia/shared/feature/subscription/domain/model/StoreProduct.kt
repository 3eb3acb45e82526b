/*
 * Holds one store product as shown to the user, with a numeric price next to a preformatted
 * displayPrice string.
 */
package com.alletia.shared.feature.subscription.domain.model

data class StoreProduct(
    val productId: String,
    val displayName: String,
    val description: String,
    val features: List<String> = emptyList(),
    val discountPercentage: Int? = null,
    val price: Double,
    val currencySymbol: String,
    val displayPrice: String,
    val subscriptionPeriod: String,
)
