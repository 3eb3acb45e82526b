/*
 * Reads the stored session tokens for TokenProvider callers. getTokens takes the first value from
 * each local data source flow and builds one Tokens snapshot. If anything fails, it returns blank
 * tokens instead of throwing. observeAccessToken hands back the live access-token flow unchanged.
 */
package com.alletia.vpn.core.data.api.billing.repository.auth

import co.touchlab.kermit.Logger
import com.alletia.shared.core.data.dataSource.session.LocalSessionDataSource
import com.alletia.shared.core.domain.model.session.Tokens
import com.alletia.vpn.core.domain.api.billing.repository.TokenProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class TokenProviderImpl(
    private val localDataSource: LocalSessionDataSource,
) : TokenProvider {

    private val logger = Logger.withTag(TAG)

    override suspend fun getTokens(): Tokens {
        return try {
            // The two tokens are read one after another, not atomically.
            val accessToken = localDataSource.getAccessToken().first()
            val refreshToken = localDataSource.getRefreshToken().first()
            Tokens(
                accessToken = accessToken,
                refreshToken = refreshToken
            )
        } catch (e: Exception) {
            // Errors from either read are logged and swallowed, so every call yields a Tokens
            // value.
            logger.e("getTokens", e)

            Tokens(
                accessToken = "",
                refreshToken = ""
            )
        }
    }

    /**
     * Unlike getTokens, this flow is returned without error handling.
     */
    override suspend fun observeAccessToken(): Flow<String> {
        return localDataSource.getAccessToken()
    }

    private companion object {
        const val TAG = "TokenProviderImpl"
    }
}
