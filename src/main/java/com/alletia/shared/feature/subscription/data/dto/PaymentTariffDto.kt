/*
 * Holds one payment tariff decoded with kotlinx.serialization, where SerialName maps snake_case
 * keys such as plan_uuid onto camelCase properties.
 */
package com.alletia.shared.feature.subscription.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys for properties with defaults may be absent and fall back to null, empty or false; any other
 * property missing from the input makes decoding fail.
 */
@Serializable
data class PaymentTariffDto(
    @SerialName("plan_uuid") val planUuid: String,
    @SerialName("external_id") val externalId: String,
    val name: String,
    val type: String,
    @SerialName("billing_cycle") val billingCycle: String,
    val price: Double,
    val currency: String,
    @SerialName("data_limit_gb") val dataLimitGb: Int? = null,
    val features: List<String> = emptyList(),
    @SerialName("max_devices") val maxDevices: Int,
    @SerialName("bandwidth_limit_mbps") val bandwidthLimitMbps: Int? = null,
    val popular: Boolean = false,
    val description: String,
    @SerialName("discount_text") val discountText: String? = null,
    @SerialName("discount_percentage") val discountPercentage: Int? = null
)
