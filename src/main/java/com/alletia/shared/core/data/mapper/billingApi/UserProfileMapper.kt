/*
 * Converts the billing API user profile DTO into the domain UserProfile by copying each field
 * across and building the nested tariff and data-consumption domain objects along the way.
 */
package com.alletia.shared.core.data.mapper.billingApi

import com.alletia.shared.core.data.model.billingApi.UserProfileDto
import com.alletia.shared.core.domain.model.billingApi.UserDataConsumption
import com.alletia.shared.core.domain.model.billingApi.UserProfile
import com.alletia.shared.core.domain.model.billingApi.UserTariffPlan

fun UserProfileDto.toDomain(): UserProfile {
    // dataConsumption is dereferenced directly, so its DTO type is non-null, unlike tariff, which
    // is read with a safe call.
    return UserProfile(
        userUuid = userUuid,
        email = email,
        tariff = tariff?.let {
            // A missing tariff stays null in the domain model; when present, its plan fields are
            // copied unchanged, with no unit or currency conversion.
            UserTariffPlan(
                planUuid = it.planUuid,
                name = it.name,
                description = it.description,
                type = it.type,
                billingCycle = it.billingCycle,
                priceUsd = it.priceUsd,
                dataLimitGb = it.dataLimitGb,
                expiresAt = it.expiresAt,
                autoRenewal = it.autoRenewal
            )
        },
        dataConsumption = UserDataConsumption(
            currentMonthGb = dataConsumption.currentMonthGb,
            totalUsedGb = dataConsumption.totalUsedGb,
            remainingGb = dataConsumption.remainingGb,
            resetDate = dataConsumption.resetDate
        ),
        accountStatus = accountStatus,
        subscriptionStatus = subscriptionStatus,
        subscriptionExpiresAt = subscriptionExpiresAt,
        createdAt = createdAt,
        lastLoginAt = lastLoginAt
    )
}
