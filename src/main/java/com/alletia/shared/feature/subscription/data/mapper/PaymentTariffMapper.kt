/*
 * Converts a tariff DTO into the domain model by copying every field one-to-one under the same
 * name, with no defaults, conversion or validation.
 */
package com.alletia.shared.feature.subscription.data.mapper

import com.alletia.shared.feature.subscription.data.dto.PaymentTariffDto
import com.alletia.shared.feature.subscription.domain.model.PaymentTariff

/**
 * Values pass through unchanged, so any nulls or odd numbers from the server reach the domain as
 * they arrived.
 */
fun PaymentTariffDto.toDomain(): PaymentTariff {
    return PaymentTariff(
        planUuid = planUuid,
        externalId = externalId,
        name = name,
        type = type,
        billingCycle = billingCycle,
        price = price,
        currency = currency,
        dataLimitGb = dataLimitGb,
        features = features,
        maxDevices = maxDevices,
        bandwidthLimitMbps = bandwidthLimitMbps,
        popular = popular,
        description = description,
        discountText = discountText,
        discountPercentage = discountPercentage,
    )
}
