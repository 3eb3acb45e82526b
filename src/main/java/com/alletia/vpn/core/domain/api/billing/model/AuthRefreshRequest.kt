/*
 * Request body carrying only the refresh token to exchange.
 */
package com.alletia.vpn.core.domain.api.billing.model

data class AuthRefreshRequest(val refreshToken: String)
