/*
 * Holds one user's billing profile. The extension functions read its status strings and its
 * optional tariff to derive flags.
 */
package com.alletia.shared.core.domain.model.billingApi

data class UserProfile(
    val userUuid: String,
    val email: String,
    val tariff: UserTariffPlan?,
    val dataConsumption: UserDataConsumption,
    val accountStatus: String,
    val subscriptionStatus: String?,
    val subscriptionExpiresAt: String?,
    val createdAt: String?,
    val lastLoginAt: String?
)
