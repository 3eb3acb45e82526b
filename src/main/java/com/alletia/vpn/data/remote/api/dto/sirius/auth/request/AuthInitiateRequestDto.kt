/*
 * Serializable body holding an email and an optional referral code, which is serialized under the
 * key referral_code.
 */
package com.alletia.vpn.data.remote.api.dto.sirius.auth.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthInitiateRequestDto(
    val email: String,
    @SerialName("referral_code") val referralCode: String? = null,
)
