/*
 * Serializable record of one tariff plan from the billing API, with snake_case JSON keys mapped
 * onto camelCase properties by SerialName.
 */
package com.alletia.shared.core.data.model.billingApi

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings every key must be present, dataLimitGb
 * included; only dataLimitGb also accepts a JSON null.
 */
@Serializable
data class TariffPlanDto(
    @SerialName("plan_uuid") val planUuid: String,
    val name: String,
    val description: String,
    val type: String,
    @SerialName("billing_cycle") val billingCycle: String,
    @SerialName("price_usd") val priceUsd: Double,
    @SerialName("data_limit_gb") val dataLimitGb: Long?,
    @SerialName("expires_at") val expiresAt: String,
    @SerialName("auto_renewal") val autoRenewal: Boolean,
)
