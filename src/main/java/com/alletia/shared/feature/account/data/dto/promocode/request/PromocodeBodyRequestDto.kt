/*
 * Request body carrying one promo code, serialized under the key promocode.
 */
package com.alletia.shared.feature.account.data.dto.promocode.request

import kotlinx.serialization.Serializable

@Serializable
internal data class PromocodeBodyRequestDto(
    val promocode: String,
)
