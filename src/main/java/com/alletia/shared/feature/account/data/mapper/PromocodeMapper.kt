/*
 * Turns a promocode reply into the domain result, carrying over only its message text.
 */
package com.alletia.shared.feature.account.data.mapper

import com.alletia.shared.feature.account.data.dto.promocode.response.PromocodeDto
import com.alletia.shared.feature.account.domain.model.SendPromocodeResult

fun PromocodeDto.toDomain(): SendPromocodeResult = SendPromocodeResult(
    message = message
)
