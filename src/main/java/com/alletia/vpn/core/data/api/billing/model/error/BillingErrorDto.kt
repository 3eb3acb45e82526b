/*
 * Serializable error payload; the error text may be null, but decoding fails when message is
 * absent.
 */
package com.alletia.vpn.core.data.api.billing.model.error

import kotlinx.serialization.Serializable

@Serializable
data class BillingErrorDto(
    val error: String?,
    val message: String,
)
