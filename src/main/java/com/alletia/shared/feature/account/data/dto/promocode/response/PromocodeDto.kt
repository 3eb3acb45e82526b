/*
 * Holds the decoded server reply to a promocode submission, with the JSON key applied_at read into
 * appliedAt.
 */
package com.alletia.shared.feature.account.data.dto.promocode.response

import com.alletia.shared.feature.account.data.dto.promocode.response.PromocodeBenefitDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PromocodeDto(
    val success: Boolean,
    val message: String,
    val benefit: PromocodeBenefitDto,
    @SerialName("applied_at") val appliedAt: String
)
