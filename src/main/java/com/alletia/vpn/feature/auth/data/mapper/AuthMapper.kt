package com.alletia.vpn.feature.auth.data.mapper

import com.alletia.vpn.core.data.api.billing.model.auth.request.AuthRefreshRequestDto
import com.alletia.vpn.core.data.api.billing.model.auth.response.AuthRefreshResponseDto
import com.alletia.vpn.core.domain.api.billing.model.AuthConfirmRequest
import com.alletia.vpn.core.domain.api.billing.model.AuthRefreshRequest
import com.alletia.vpn.core.domain.api.billing.model.AuthRefreshResponse
import com.alletia.vpn.feature.auth.data.dto.request.AuthConfirmRequestDto
import com.alletia.vpn.feature.auth.data.dto.response.AuthConfirmResponseDto
import com.alletia.vpn.feature.auth.data.dto.response.AuthInitiateResponseDto
import com.alletia.vpn.feature.auth.domain.model.AuthSession
import com.alletia.vpn.feature.auth.domain.model.AuthTokens

/**
 * expiresAt stays the same string the server sent, and no date parsing happens here.
 */
fun AuthInitiateResponseDto.toDomain(): AuthSession = AuthSession(
    sessionUuid = sessionUuid,
    message = message,
    expiresAt = expiresAt,
)

/**
 * This mapping is the only one that carries userUuid, which the repository stores alongside both
 * tokens.
 */
fun AuthConfirmResponseDto.toDomain(): AuthTokens = AuthTokens(
    accessToken = accessToken,
    refreshToken = refreshToken,
    tokenType = tokenType,
    expiresIn = expiresIn,
    userUuid = userUuid,
)

/**
 * Wraps only the refresh token into the request body.
 */
fun AuthRefreshRequest.toDto(): AuthRefreshRequestDto = AuthRefreshRequestDto(
    refreshToken = refreshToken,
)

/**
 * Copies the same token fields as the confirm mapping, but without a user UUID.
 */
fun AuthRefreshResponseDto.toDomain(): AuthRefreshResponse = AuthRefreshResponse(
    accessToken = accessToken,
    refreshToken = refreshToken,
    tokenType = tokenType,
    expiresIn = expiresIn,
)

/**
 * Pairs the session UUID returned at initiation with the confirmation code to build the confirm
 * request body.
 */
fun AuthConfirmRequest.toDto(): AuthConfirmRequestDto = AuthConfirmRequestDto(
    sessionUuid = sessionUuid,
    confirmationCode = confirmationCode,
)
