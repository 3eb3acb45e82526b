/*
 * Holds a plan's terms. isFreeTariff looks for "free" within its type, and dataLimitGb may be
 * null.
 */
package com.alletia.shared.core.domain.model.billingApi

data class UserTariffPlan(
    val planUuid: String,
    val name: String,
    val description: String,
    val type: String,
    val billingCycle: String,
    val priceUsd: Double,
    val dataLimitGb: Long?,
    val expiresAt: String,
    val autoRenewal: Boolean
)
