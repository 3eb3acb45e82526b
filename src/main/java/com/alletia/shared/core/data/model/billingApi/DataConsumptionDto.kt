/*
 * Holds usage figures in gigabytes read from snake_case JSON keys; each field accepts a JSON null,
 * and resetDate stays an unparsed string.
 */
package com.alletia.shared.core.data.model.billingApi

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DataConsumptionDto(
    @SerialName("current_month_gb") val currentMonthGb: Double?,
    @SerialName("total_used_gb") val totalUsedGb: Double?,
    @SerialName("remaining_gb") val remainingGb: Double?,
    @SerialName("reset_date") val resetDate: String?
)
