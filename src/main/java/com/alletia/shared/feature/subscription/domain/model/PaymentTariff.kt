package com.alletia.shared.feature.subscription.domain.model

/**
 * Domain model representing a payment tariff
 */
data class PaymentTariff(
    val planUuid: String,
    val externalId: String,
    val name: String,
    val type: String,
    val billingCycle: String,
    val price: Double,
    val currency: String,
    val dataLimitGb: Int?,
    val features: List<String>,
    val maxDevices: Int,
    val bandwidthLimitMbps: Int?,
    val popular: Boolean,
    val description: String,
    val discountText: String?,
    val discountPercentage: Int?
)
