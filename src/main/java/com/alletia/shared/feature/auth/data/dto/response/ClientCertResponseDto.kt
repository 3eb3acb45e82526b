/*
 * Serializable certificate reply; message defaults to null and chain to an empty string, so only
 * success is required.
 */
package com.alletia.shared.feature.auth.data.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class ClientCertResponseDto(
    val success: Boolean,
    val message: String? = null,
    val chain: String = "",
)
