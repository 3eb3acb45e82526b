/*
 * Maps VPN client API data objects to domain values: both session DTOs become a ClientSession,
 * HTTP status codes become a ClientApiError, and an error body yields a message.
 */
package com.alletia.shared.core.data.mapper.vpn.api

import com.alletia.shared.core.data.model.vpn.api.ApiErrorDto
import com.alletia.shared.core.data.model.vpn.api.GetSessionResponseDto
import com.alletia.shared.core.data.model.vpn.api.SessionDto
import com.alletia.vpn.core.domain.vpn.api.model.ClientApiError
import com.alletia.vpn.core.domain.vpn.api.model.ClientSession

fun SessionDto.toDomain() = ClientSession(uuid, expiration)
fun GetSessionResponseDto.toDomain() = ClientSession(uuid, expiration)

/**
 * Any status other than 401, 404, 409 and 500, such as 403 or 503, maps to UNKNOWN.
 */
fun Int.toClientApiError(): ClientApiError = when (this) {
	401 -> ClientApiError.UNAUTHORIZED
	404 -> ClientApiError.SESSION_NOT_FOUND
	409 -> ClientApiError.REGION_CONFLICT
	500 -> ClientApiError.SERVER_ERROR
	else -> ClientApiError.UNKNOWN
}

fun ApiErrorDto.toErrorMessage(): String = detail ?: title
