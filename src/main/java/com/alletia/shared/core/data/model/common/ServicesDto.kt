/*
 * Pairs a nested BillingUrlDto object with a plain master string; ConfigDto reads this through its
 * services field.
 */
package com.alletia.shared.core.data.model.common

import kotlinx.serialization.Serializable

@Serializable
data class ServicesDto(
    val billing: BillingUrlDto,
    val master: String,
)
