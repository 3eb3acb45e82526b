/*
 * Supplies session tokens, either read once or observed as a changing, nullable access-token
 * stream.
 */
package com.alletia.vpn.core.domain.api.billing.repository

import com.alletia.shared.core.domain.model.session.Tokens
import kotlinx.coroutines.flow.Flow

interface TokenProvider {
    suspend fun getTokens(): Tokens
    suspend fun observeAccessToken(): Flow<String?>
}
