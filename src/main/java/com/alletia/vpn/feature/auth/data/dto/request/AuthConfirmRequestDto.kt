/*
 * Request body for confirming sign-in, sending the session id and the confirmation code as
 * snake_case JSON fields.
 */
package com.alletia.vpn.feature.auth.data.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthConfirmRequestDto(
    @SerialName("session_uuid") val sessionUuid: String,
    @SerialName("confirmation_code") val confirmationCode: String,
)
