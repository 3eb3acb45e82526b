/*
 * Serializable object holding one required string field, named field.
 */
package com.alletia.vpn.core.data.api.billing.model.error

import kotlinx.serialization.Serializable

@Serializable
data class BillingErrorFieldObj(
    val field: String
)
