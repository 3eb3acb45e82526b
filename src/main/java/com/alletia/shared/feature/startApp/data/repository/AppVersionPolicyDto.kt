/*
 * Serializable form of the app version policy, where the JSON key update_url maps to updateUrl.
 */
package com.alletia.shared.feature.startApp.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AppVersionPolicyDto(
    val minimum: String,
    val latest: String,
    @SerialName("update_url") val updateUrl: String,
)
