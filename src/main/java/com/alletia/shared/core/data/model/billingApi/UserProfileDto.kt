/*
 * Holds a user's billing profile decoded with kotlinx.serialization, mapping the JSON's snake_case
 * keys to Kotlin properties.
 */
package com.alletia.shared.core.data.model.billingApi

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so under default Json settings every key must be present; the
 * nullable ones may carry null.
 */
@Serializable
data class UserProfileDto(
    @SerialName("user_uuid") val userUuid: String,
    val email: String,
    val tariff: TariffPlanDto?,
    @SerialName("data_consumption") val dataConsumption: DataConsumptionDto,
    @SerialName("account_status") val accountStatus: String,
    @SerialName("subscription_status") val subscriptionStatus: String?,
    @SerialName("subscription_expires_at") val subscriptionExpiresAt: String?,
    @SerialName("created_at") val createdAt: String?,
    @SerialName("last_login_at") val lastLoginAt: String?
)
