/*
 * Holds nullable data consumption figures, plus a reset date kept as an unparsed string.
 */
package com.alletia.shared.core.domain.model.billingApi

data class UserDataConsumption(
    val currentMonthGb: Double?,
    val totalUsedGb: Double?,
    val remainingGb: Double?,
    val resetDate: String?
)
