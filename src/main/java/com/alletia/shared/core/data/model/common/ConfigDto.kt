/*
 * Serializable configuration root holding semver, nested services and bootstrap strings; without
 * defaults, kotlinx decoding requires every field.
 */
package com.alletia.shared.core.data.model.common

import kotlinx.serialization.Serializable

@Serializable
data class ConfigDto(
    val semver: String,
    val services: ServicesDto,
    val bootstrap: String,
)
