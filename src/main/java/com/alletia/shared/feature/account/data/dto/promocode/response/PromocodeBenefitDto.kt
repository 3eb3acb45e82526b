/*
 * Decoded benefit of a promo code; none of the four fields has a default, so each must be present
 * in the input.
 */
package com.alletia.shared.feature.account.data.dto.promocode.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PromocodeBenefitDto(
    val type: String,
    val description: String,
    @SerialName("discount_percentage") val discountPercentage: Int,
    @SerialName("valid_until") val validUntil: String
)
