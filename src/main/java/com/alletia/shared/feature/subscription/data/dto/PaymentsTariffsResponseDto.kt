/*
 * Holds one decoded tariff list: the tariffs plus the server's separate total_count value.
 */
package com.alletia.shared.feature.subscription.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentsTariffsResponseDto(
    val tariffs: List<PaymentTariffDto>,
    @SerialName("total_count") val totalCount: Int
)
