/*
 * Serializable API error body; detail defaults to null, so a body with only a title still decodes.
 */
package com.alletia.shared.core.data.model.vpn.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorDto(val title: String, val detail: String? = null)
