/*
 * Holds a single billing URL string as a kotlinx-serializable object, read through
 * ServicesDto.billing.
 */
package com.alletia.shared.core.data.model.common

import kotlinx.serialization.Serializable

@Serializable
data class BillingUrlDto(
    val url: String,
)
