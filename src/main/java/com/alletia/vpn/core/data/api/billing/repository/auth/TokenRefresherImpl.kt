/*
 * Decides whether the stored refresh token has outlived a fixed lifetime, and exchanges it for a
 * new token pair through the remote session source. Expiry is judged only from the locally saved
 * timestamp and the device clock. On success, both new tokens are written to local storage before
 * the method returns them. Every API error or exception comes back as a failed Result rather than
 * being thrown.
 */
package com.alletia.vpn.core.data.api.billing.repository.auth

import co.touchlab.kermit.Logger
import com.alletia.shared.core.data.dataSource.session.LocalSessionDataSource
import com.alletia.shared.core.data.dataSource.session.RemoteSessionDataSource
import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.util.currentTimeMillis
import com.alletia.vpn.core.data.api.billing.model.auth.request.AuthRefreshRequestDto
import com.alletia.vpn.core.domain.api.billing.model.RefreshTokens
import com.alletia.vpn.core.domain.api.billing.repository.TokenRefresher
import kotlinx.coroutines.flow.first

class TokenRefresherImpl(
    private val remoteDataSource: RemoteSessionDataSource,
    private val localDataSource: LocalSessionDataSource,
) : TokenRefresher {

    private val logger = Logger.withTag(TAG)

    override suspend fun isRefreshTokenExpired(): Boolean {
        val savedAt = localDataSource.getRefreshTokenSavedAt().first()
        if (savedAt == 0L) return true // No refresh token saved
        val now = currentTimeMillis()
        // The comparison is strict, so a token exactly 30 days old is still valid. A token saved
        // 31 days ago gives 2,678,400,000 > 2,592,000,000, so it is expired. A clock set earlier
        // than savedAt gives a negative age, which counts as not expired.
        return (now - savedAt) > REFRESH_TOKEN_TTL_MS
    }

    override suspend fun refreshTokens(): Result<RefreshTokens> {
        return try {
            // refreshTokens does not check isRefreshTokenExpired itself.
            val refreshToken = localDataSource.getRefreshToken().first()

            val request = AuthRefreshRequestDto(
                refreshToken = refreshToken
            )

            val response = remoteDataSource.refreshTokens(
                body = request
            )

            when (response) {
                is ApiResult.Success -> {
                    val tokens = response.data

                    // If saving throws, the catch below returns a failure even though the server
                    // already answered with new tokens.
                    localDataSource.saveTokens(
                        accessToken = tokens.accessToken,
                        refreshToken = tokens.refreshToken
                    )

                    Result.success(
                        value = RefreshTokens(
                            accessToken = tokens.accessToken,
                            refreshToken = tokens.refreshToken
                        )
                    )
                }

                is ApiResult.Error -> {
                    // The error code becomes the exception message, which is the only detail
                    // callers receive about the API error.
                    Result.failure(exception = Exception(response.error.code))
                }
            }
        } catch (e: Exception) {
            // The exception is not given to the logger here, but it still travels in the returned
            // failure.
            logger.e("refreshTokens")

            Result.failure(exception = e)
        }
    }

    /**
     * REFRESH_TOKEN_TTL_MS is the age limit compared against the saved timestamp in
     * isRefreshTokenExpired.
     */
    private companion object {
        const val TAG = "TokenRefresherImpl"

        // 30 days in milliseconds
        const val REFRESH_TOKEN_TTL_MS = 30L * 24L * 60L * 60L * 1000L

    }
}
