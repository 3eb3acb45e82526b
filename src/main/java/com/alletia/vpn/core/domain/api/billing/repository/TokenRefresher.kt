/*
 * Contract for renewing tokens, with the outcome wrapped in Result, and for checking refresh-token
 * expiry.
 */
package com.alletia.vpn.core.domain.api.billing.repository

import com.alletia.vpn.core.domain.api.billing.model.RefreshTokens

interface TokenRefresher {

    suspend fun refreshTokens(): Result<RefreshTokens>

    suspend fun isRefreshTokenExpired(): Boolean
}
