/*
 * Serializable request body for acknowledging a Google purchase, which sends the token,
 * subscription id and package name under snake_case JSON keys.
 */
package com.alletia.shared.feature.subscription.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AcknowledgeGooglePurchaseRequestDto(
    @SerialName("purchase_token")
    val purchaseToken: String,

    @SerialName("subscription_id")
    val subscriptionId: String,

    @SerialName("package_name")
    val packageName: String,
)
