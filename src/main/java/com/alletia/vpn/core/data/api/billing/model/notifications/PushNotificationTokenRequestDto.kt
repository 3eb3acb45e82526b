/*
 * Request body that serializes one push token under the JSON key "push_token".
 */
package com.alletia.vpn.core.data.api.billing.model.notifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PushNotificationTokenRequestDto(
    @SerialName("push_token")
    val pushToken: String
)
